package com.dralevia.sandship.runtime.utilities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

/**
 * Use this when download images from URL, e.g. puzzle and news thumbnails.
 * All downloaded images are saved in LIBGDX cache to prevent multiple downloads at one session,
 * and up to SAVED_THUMBNAIL_LIMIT are saved locally to prevent multiple downloads among different sessions.
 *
 */
public class TextureDownloadUtils {

    public static final int REQUEST_RETRIES_AMOUNT = 5;
    private static final Logger logger = LoggerFactory.getLogger(TextureDownloadUtils.class);

    /**
     * Separator between ID and save time in local file names: "p7-savingTime_42.png" gives ID "p7"
     * and timestamp 42.
     */
    private static final String SAVING_INDICATOR_CHAR = "-savingTime_";

    private static final int SAVED_THUMBNAIL_LIMIT = 30;

    // this is local folder for puzzles
    private static final String PUZZLE_THUMBNAIL_LOCAL_PATH = "downloadedTextures/puzzle";
    private static final String NEWS_THUMBNAIL_LOCAL_PATH = "downloadedTextures/news";

    /**
     * Local folders already scanned this session. Only dispose clears this.
     */
    private static Array<String> resolvedThumbnailsPaths = new Array<>();

    private static ObjectMap<String, FileHandleWithTimestamp> puzzlesThumbnails = new ObjectMap<>();
    private static ObjectMap<String, Texture> puzzleTextureCache = new ObjectMap<>();

    private static ObjectMap<String, FileHandleWithTimestamp> newsThumbnails = new ObjectMap<>();
    private static ObjectMap<String, Texture> newsTextureCache = new ObjectMap<>();

    public interface PixmapReadyListener {
        void ready(Pixmap pixmap);
    }

    public interface TextureReadyListener {
        void ready(Texture texture);
    }

    private static class FileHandleWithTimestamp {
        long timeStamp;
        FileHandle handle;

        FileHandleWithTimestamp(FileHandle handle, long timeStamp) {
            this.timeStamp = timeStamp;
            this.handle = handle;
        }
    }

    /**
     * Scans each folder once so that saved files count as downloaded. A missing folder is not
     * marked resolved, so it is checked again on the next call.
     */
    private static void resolveExistingDownloads(String localPath, ObjectMap<String, FileHandleWithTimestamp> map) {
        if (resolvedThumbnailsPaths.contains(localPath, true)) {
            return;
        }

        FileHandle localFolder = Gdx.files.local(localPath);

        if (!localFolder.exists()) return;

        FileHandle[] files = localFolder.list();

        for (FileHandle file : files) {
            String id = getIDFromFile(file);
            long timestamp = getTimestampFromFile(file);

            map.put(id, new FileHandleWithTimestamp(file, timestamp));
        }

        logger.info("Resolved: " + map.size + "thumbnails for path: " + localPath);

        resolvedThumbnailsPaths.add(localPath);
    }

    /**
     * A name without the separator or a numeric suffix throws here and aborts the scan.
     */
    private static long getTimestampFromFile(FileHandle file) {
        String[] dateAndFormat = file.nameWithoutExtension().split(SAVING_INDICATOR_CHAR);
        return Long.parseLong(dateAndFormat[1]);
    }

    private static String getIDFromFile(FileHandle file) {
        return file.name().split(SAVING_INDICATOR_CHAR)[0];
    }

    /**
     * Use this if you need to download puzzle thumbnail.
     * This uses local cache/saved files and cache once fully loaded textures if were called before.
     * Like: Downloaded -> imageTexture is ready -> this exact method is called -> imageTextureReadyListener is executed with cached Texture instance.
     */
    public static void getPuzzleThumbnailTexture(String puzzleID, String url, TextureReadyListener imageTextureReadyListener) {
        getTextureForID(puzzleID, url, PUZZLE_THUMBNAIL_LOCAL_PATH, puzzlesThumbnails, puzzleTextureCache, imageTextureReadyListener);
    }

    /**
     * Use this if you need to download news thumbnail.
     * This uses local cache/saved files and cache once fully loaded textures if were called before.
     * Like: Downloaded -> imageTexture is ready -> this exact method is called -> imageTextureReadyListener is executed with cached Texture instance.
     */
    public static void getNewsThumbnailTexture(String newsID, String url, TextureReadyListener imageTextureReadyListener) {
        getTextureForID(newsID, url, NEWS_THUMBNAIL_LOCAL_PATH, newsThumbnails, newsTextureCache, imageTextureReadyListener);
    }

    /**
     * On a miss, the listener gets the cached or a new Texture before the file is written. The pixmap is
     * disposed after saving, so a listener must not keep it.
     */
    private static void getTextureForID (final String ID, String url, final String localPath, final ObjectMap<String, FileHandleWithTimestamp> map, final ObjectMap<String, Texture> textureMap, final TextureReadyListener imageTextureReadyListener) {
        resolveExistingDownloads(localPath, map);

        if (!map.containsKey(ID)) {
            downloadImage(url, new PixmapReadyListener() {
                @Override
                public void ready(final Pixmap pixmap) {
                    Texture texture = textureMap.get(ID);
                    if (texture == null) texture = new Texture(pixmap);
                    imageTextureReadyListener.ready(texture);

                    FileHandleWithTimestamp file = createFile(ID, localPath);
                    map.put(ID, file);
                    textureMap.put(ID, texture);
                    savePixmapToFile(pixmap, file, map, SAVED_THUMBNAIL_LIMIT);
                    pixmap.dispose();
                }
            });
        } else {
            logger.info("Retrieving from cache");
            // Reuses the Texture from an earlier call, or loads it once from the saved file.
            imageTextureReadyListener.ready(getOrPutIntoCacheAndGet(textureMap, ID, map.get(ID)));
        }

    }

    /**
     * Shared buffer, reset on each use. createFile runs from the download callback on the Gdx
     * thread.
     */
    static StringBuilder stringBuilder = new StringBuilder();

    private static FileHandleWithTimestamp createFile (String ID, String localPath) {
        long timeStamp = System.currentTimeMillis();

        stringBuilder.setLength(0);
        stringBuilder
            .append(localPath)
            .append("/")
            .append(ID)
            .append(SAVING_INDICATOR_CHAR)
            .append(timeStamp)
            .append(".png");

        return new FileHandleWithTimestamp(Gdx.files.local(stringBuilder.toString()), timeStamp);
    }

    /**
     * It allows to only instantiate one Texture for thumbnail, even when recalled when downloaded once from the URL.
     */
    private static Texture getOrPutIntoCacheAndGet (ObjectMap<String, Texture> map, String id, FileHandleWithTimestamp fileHandle) {
        Texture texture = map.get(id);

        if (texture == null) {
            logger.info("Put thumnail into cache");
            texture = new Texture(fileHandle.handle);
            map.put(id, texture);
        } else {
            logger.info("Loaded thumbnail from cache");
        }

        return texture;
    }

    private static void savePixmapToFile (Pixmap pixmap, FileHandleWithTimestamp fileHandle, ObjectMap<String, FileHandleWithTimestamp> map, int limit) {
        PixmapIO.writePNG(fileHandle.handle, pixmap);

        logger.info("Written to local file: " + fileHandle.handle);

        // The new entry carries the current time, so older files go first until the count is back
        // within the limit.
        while (map.size > limit) {
            removeOldestCache(map);
        }
    }

    /**
     * It should remove old thumbnails to secure some space.
     */
    private static void removeOldestCache (ObjectMap<String, FileHandleWithTimestamp> map) {
        // Linear scan for the smallest timestamp. On ties, the first entry found is removed. The
        // file is deleted on disk as well as from the map.
        ObjectMap.Entries<String, FileHandleWithTimestamp> iter = map.iterator();

        String oldestKey = null;
        FileHandleWithTimestamp oldest = null;

        while (iter.hasNext()) {
            ObjectMap.Entry<String, FileHandleWithTimestamp> next = iter.next();
            long timeStamp = next.value.timeStamp;
            if (oldest == null || timeStamp < oldest.timeStamp) {
                oldest = next.value;
                oldestKey = next.key;
            }
        }

        if (oldest != null) {
            logger.info("Removing old thumbnail: " + oldest.handle.name());
            oldest.handle.delete();
            map.remove(oldestKey);
        }
    }

    public static void downloadImage (String url, final PixmapReadyListener pixmapReadyListener) {
        downloadImage(url, pixmapReadyListener, REQUEST_RETRIES_AMOUNT);
    }

    /**
     * Each failure sends a fresh request with one retry fewer, so REQUEST_RETRIES_AMOUNT 5 allows
     * up to 6 attempts. A cancelled request is not retried, and the listener is never called.
     */
    private static void downloadImage (final String url, final PixmapReadyListener pixmapReadyListener, final int reties) {
        Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);
        httpRequest.setUrl(url);

        Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
            public void handleHttpResponse (Net.HttpResponse httpResponse)
            {
                // The body is read on the network callback thread whatever the status code.
                // Content that is not an image simply fails to decode below.
                final byte[] result = httpResponse.getResult();

                // Decoding and the listener run on the Gdx thread, where a Texture can be created.
                // A decoding failure is logged and retried; a listener exception is logged.
                Gdx.app.postRunnable(new Runnable()
                {
                    public void run()
                    {
                        //Gdx thread
                        Pixmap pixmap;
                        try {
                            int length = result.length;
                            pixmap = new Pixmap(result, 0, length);
                        } catch (Exception e) {
                            logger.error("Failed to decode thumbnail: " + url, e);
                            if (reties > 0) {
                                downloadImage(url, pixmapReadyListener, reties - 1);
                            }
                            return;
                        }
                        try {
                            pixmapReadyListener.ready(pixmap);

                            logger.info("Downloaded thumbnail: " + url);
                        } catch (Exception e) {
                            logger.error("Failed handling thumbnail: " + url, e);
                        }
                    }
                });
            }

            public void failed (Throwable t) {
                if (reties > 0) {
                    logger.error("Retrying download. Retries left:" + reties);
                    downloadImage(url, pixmapReadyListener, reties - 1);
                } else {
                    logger.error("Failed thumbnail request", t);
                }
            }

            public void cancelled () {
                logger.info("Cancelled thumbnail request");
            }
        });
    }

    /**
     * Disposes cached textures and clears lookups, so the next call rescans the local folders.
     */
    public static void dispose () {
        resolvedThumbnailsPaths.clear();

        for (Texture texture : puzzleTextureCache.values()) texture.dispose();
        for (Texture texture : newsTextureCache.values()) texture.dispose();

        puzzlesThumbnails.clear();
        puzzleTextureCache.clear();

        newsThumbnails.clear();
        newsTextureCache.clear();
    }

}
