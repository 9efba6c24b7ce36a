/*
 * Asset loader that unpacks an in-memory zip of component files under the asset's directory and
 * registers them. The async phase empties that directory and extracts each entry into a folder
 * named after the components version. It deserializes each extracted file other than the version
 * properties, adds each Component to the component library, and then saves the dynamic ID library
 * beside the folder. The sync phase, which the asset manager runs after the async one, returns the
 * version folder.
 */
package com.dralevia.sandship.runtime.loaders;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.DynamicComponentIDLibrary;
import com.dralevia.sandship.runtime.persistence.Persist;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ByteArrayComponentsLoader extends AsynchronousAssetLoader<FileHandle, ByteArrayComponentsLoader.ByteArrayComponentsLoaderParams> {

	private FileHandleResolver resolver;
	/**
	 * Hands the result from loadAsync to loadSync and holds it only between the two phases of one
	 * load.
	 */
	private FileHandle destinationDir;

	public ByteArrayComponentsLoader (FileHandleResolver resolver) {
		super(resolver);
		this.resolver = resolver;
	}

	@Override
	public void loadAsync (AssetManager manager, String fileName, FileHandle file, ByteArrayComponentsLoaderParams parameter) {

		String zipBaseDir = file.path() + "/";

		final String uncompressedDirName = file.path()+"/"+parameter.componentsVersion;

		// unzip the bytes into dir and register each loaded component in the library
		FileHandle destination = resolver.resolve(uncompressedDirName);

		// The destination's parent is the asset directory itself, so earlier version folders,
		// version files and the saved library there are deleted before extraction.
		if(destination.parent().exists()) {
			destination.parent().emptyDirectory();
		} else {
			destination.parent().mkdirs();
		}

		ZipInputStream zis = null;
		byte[] buffer = new byte[1024];
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(parameter.componentsData);
			zis = new ZipInputStream(bis);
			ZipEntry ze = zis.getNextEntry();

			FileOutputStream fos;


			while (ze != null) {
				String fileAccessPath;
				FileHandle entryBaseDir;

				// The version properties entry is written under the base directory, for example
				// base/components.version.properties, while other entries go under base/version/.
				// Its containment check therefore uses the base directory.
				if(ze.getName().endsWith("components.version.properties")) {
					fileAccessPath = zipBaseDir + ze.getName();
					entryBaseDir = resolver.resolve(file.path());
				} else {
					fileAccessPath = uncompressedDirName + File.separator + ze.getName();
					entryBaseDir = destination;
				}

				FileHandle newFile = resolver.resolve(fileAccessPath);

				// An entry whose canonical path, for example one containing '../', lands outside
				// its base directory aborts the whole unzip with an IOException.
				if (!isInsideDirectory(entryBaseDir.file(), newFile.file())) {
					throw new IOException("Zip entry is outside of the target directory: " + ze.getName());
				}

				if (ze.isDirectory()) {
					newFile.mkdirs();
				} else {
					newFile.parent().mkdirs();
					fos = new FileOutputStream(newFile.file());
					try {
					int len;
					// Copies the current entry in 1024-byte chunks; read returns -1 at the entry's
					// end, which ends the loop.
					while ((len = zis.read(buffer)) > 0) {
						fos.write(buffer, 0, len);
					}
					if(!newFile.name().equalsIgnoreCase("components.version.properties")) {
						try {
							// Deserializes the file just written and skips objects that are not
							// Components. The library key is the file name without extension, so
							// hull.data gives hull, and an IndexOutOfBoundsException skips that
							// file instead of failing the load.
							Object object = Persist.instance().getPersistor().load(Object.class, newFile);
							if (object instanceof Component) {
								Component component = (Component)object;
								parameter.componentLibrary.addUnzipped(newFile.nameWithoutExtension(), component);
							}
						} catch (IndexOutOfBoundsException ignored) {
							System.out.println();
						}
					}
					} finally {
						fos.close();
					}
				}
				zis.closeEntry();
				ze = zis.getNextEntry();
			}
			zis.closeEntry();

			zis.close();
		} catch (EOFException e) {
			// A truncated archive surfaces as an EOFException, and its message, or a fallback text
			// when it has none, becomes the runtime exception's message.
			String message = e.getMessage() ;
			if(message == null) message = "Failure to unzip for UNKNOWN REASON";
			throw new GdxRuntimeException(message, e);
		} catch (IOException e) {
			throw new GdxRuntimeException("Exception when unzipping components", e);
		} finally {
			// Closes the stream on every path, and a failure while closing is also rethrown as a
			// runtime exception.
			if(zis != null) {
				try {
					zis.close();
				} catch (IOException e) {
					throw new GdxRuntimeException("Exception when unzipping components", e);
				}
			}
		}

		// The dynamic ID library is written into the just-emptied base directory after extraction,
		// so it stays there until the next load empties the directory again.
		FileHandle library = resolver.resolve(zipBaseDir + "DynamicLibrary.data");

		// save library here
		Persist.instance().getPersistor().save(library, parameter.dynamicComponentIDLibrary);


		this.destinationDir = destination;
	}

	/**
	 * Compares canonical paths, which resolve '..' and links. Appending the separator stops a
	 * sibling such as /a/comp2 from passing as inside /a/comp.
	 */
	private static boolean isInsideDirectory (File baseDir, File target) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		if (targetPath.equals(basePath)) return true;
		String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.startsWith(basePrefix);
	}

	@Override
	public FileHandle loadSync (AssetManager manager, String fileName, FileHandle file, ByteArrayComponentsLoaderParams parameter) {
		// Clears the field after reading, so a later load cannot return this result again.
		FileHandle destinationDir = this.destinationDir;
		this.destinationDir = null;
		return destinationDir;
	}

	@Override
	public Array<AssetDescriptor> getDependencies (String fileName, FileHandle file, ByteArrayComponentsLoaderParams parameter) {
		return null;
	}

	public static class ByteArrayComponentsLoaderParams extends AssetLoaderParameters<FileHandle> {

		public byte[] componentsData;
		public DynamicComponentIDLibrary dynamicComponentIDLibrary;
		public ComponentLibrary componentLibrary;
		public String componentsVersion;
	}
}
