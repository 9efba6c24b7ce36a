/*
 * Runs the loading screen shown before the game starts. Each frame it draws a background, logo,
 * hint, progress bar and spinning rings while several loading jobs finish in parallel. The
 * constructor queues the shared assets, then pings the gateway server and starts sign-in. A
 * successful ping leads to loading the component library on a two-thread pool, from bundled
 * assets, a local cache or a server download. Worker threads hand their results back through
 * Gdx.app.postRunnable, so the job map and progress counter change only on the render thread. Once
 * assets, components, UI resources and login data are all in, render installs the library, loads
 * the user data, moves to the game and disposes this screen.
 */
package com.dralevia.sandship.game.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.SerializationException;
import com.dralevia.sandship.game.GameResources;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.UIGameResources;
import com.dralevia.sandship.game.player.ComponentRequest;
import com.dralevia.sandship.game.player.login.LoginRequest;
import com.dralevia.sandship.game.ship.ThreadedTaskExecutor;
import com.dralevia.sandship.game.tinydata.TinyDataContainer;
import com.dralevia.sandship.game.utils.TimerTool;
import com.dralevia.sandship.runtime.SANDSHIP_BUILD;
import com.dralevia.sandship.runtime.accounts.AccountStatus;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.DynamicComponentIDLibrary;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.error.GameErrorEvent;
import com.dralevia.sandship.runtime.internationalization.CustomBundle;
import com.dralevia.sandship.runtime.loaders.ByteArrayComponentsLoader;
import com.dralevia.sandship.runtime.loaders.ComponentLoader;
import com.dralevia.sandship.runtime.loaders.DynamicLibraryLoader;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.ServerVersion;
import com.dralevia.sandship.runtime.net.http.packets.components.ComponentsVersionResponsePacket;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts both as an event listener and as the ping callback target; the ping object created in the
 * constructor reports back to onResolved.
 */
public class Splash extends ScreenAdapter implements EventListener, ServerVersionPing.PingListener {

	private static Logger logger = LoggerFactory.getLogger(Splash.class);

	/**
	 * Keys of completedJobs; a job counts as done once its key is present, and the stored Boolean
	 * value is never read.
	 */
	enum LoadingJob {
		// Add loading jobs here that need to be done before we enter the main game
		Authentication, ComponentLoading, LoginDataRequest, InitUIResources
	}
	/**
	 * Set on the first frame where assets finish, so the UI resource task is submitted only once.
	 */
	private boolean loadedGameUtils = false;
	/**
	 * Cleared on the first frame that sees an authenticated account, so onAuthenticationResolved
	 * and its login request run once.
	 */
	private boolean checkingForAuthentication = true;

	// Branding
	private float animationTime = 0;
	private BitmapFont font24;
	private String copyRightText = "©Sample Studio, 2020. All rights reserved.";
	private String versionText = "Version " + SANDSHIP_BUILD.getVersion();

	// Colors
	private Color uidColor = new Color(0.2f, 0.2f, 0.2f, 1.0f);
	private Color transparency100 = new Color(1f, 1f, 1f, 1.0f);
	private Color transparency80 = new Color(1f, 1f, 1f, 0.8f);
	private Color transparency40 = new Color(1f, 1f, 1f, 0.4f);
	private Color transparency50 = new Color(1f, 1f, 1f, 0.5f);
	/**
	 * Dividing by 255 turns byte channel values into the 0..1 range that Color expects.
	 */
	private Color loadBarColor = new Color(255f / 255f, 184f / 255f, 30f / 255f, 1.0f);


	/**
	 * Written only on the render thread, either directly or through posted runnables, so the plain
	 * map is not shared across threads.
	 */
	private ObjectMap<LoadingJob, Boolean> completedJobs = new ObjectMap<>();

	// Loading bar, raw values. Must be multiplied
	private float loadingBarBottomRawOffset = 62f;
	private float loadingBarSideRawOffset = 292f;
	private float loadingBarNpHeight = 16f;
	private float loadingBarNpMinWidth = 26f;
	private float hintOffsetFromBar = 100f;
	private float versionOffsetFromRight = 33f;
	private float sandshipLogoOffsetFromTop = 85f;

	private Sandship sandship;
	private GameResources gameResources;

	private final Texture background;
	private final Texture sandshipLogo;

	private TextureRegion halfRing;
	private TextureRegion smallHalfRing;

	private final NinePatch loadBar;

	private final CustomBundle hintsBundle;
	private String hint;
	private GlyphLayout glyphLayout;
	/**
	 * Shared batch from the rendering interface; this screen resets its projection itself before
	 * drawing.
	 */
	private PolygonBatch batchUnsafe;

	/**
	 * Two worker threads, so component loading and UI resource building can run at the same time
	 * without stalling the render loop.
	 */
	private final ExecutorService asyncExecutor;

	private final ServerVersionPing serverVersionPing;

	private ComponentLibrary loadedComponentLibrary;

	/**
	 * Overall progress from 0 to 1: asset progress weighted by 0.4 plus otherProgress.
	 * otherProgress gathers 0.1 for the ping, 0.3 for components, 0.1 for UI resources and 0.1 for
	 * login data, so everything done gives exactly 1.0.
	 */
	private float interpProgress;
	private float otherProgress;

	private LoginRequest loginRequest;


	public Splash(Sandship sandship) {

		this.sandship = sandship;
		this.gameResources = sandship.getGameResources();

		// The "SplashStart" timer is closed at the end of render, just before this screen is
		// disposed.
		TimerTool.Instance().start("SplashStart");

		UUID.randomUUID();

		// Queues the shared assets; render polls the asset manager until they finish and only then
		// calls endLoad.
		gameResources.startLoad();

		background = new Texture(Gdx.files.internal("splash/splash-screen.jpg"));
		sandshipLogo = new Texture(Gdx.files.internal("splash/sandship-logo.png"));

		halfRing = new TextureRegion(new Texture(Gdx.files.internal("splash/assets/white-half-ring-big.png")));
		smallHalfRing = new TextureRegion(new Texture(Gdx.files.internal("splash/assets/white-half-ring-small.png")));

		Texture loadBarTexture = new Texture(Gdx.files.internal("splash/assets/white-leaf-x-r-10.9.png"));
		// The 11-pixel left and right edges stay unstretched, and with no top or bottom border
		// only the width is stretched.
		loadBar = new NinePatch(loadBarTexture, 11, 11, 0, 0);

		loadFont();

		hintsBundle = CustomBundle.createBundle(Gdx.files.internal("splash/hints/Bundle"), Locale.getDefault());

		Array<String> hints = hintsBundle.getAllKeys();
		// MathUtils.random with ints includes both ends, hence size - 1; the one hint picked here
		// is kept for this screen's lifetime.
		hint = hintsBundle.get(hints.get(MathUtils.random(0, hints.size - 1)));
		glyphLayout = new GlyphLayout();
		batchUnsafe = sandship.getRenderingInterface().getBatchUnsafe(RenderingInterface.BatchType.NORMAL);

		// We want to start in a non-camera state!
		batchUnsafe.setProjectionMatrix(batchUnsafe.getProjectionMatrix().setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight()));

		Sandship.API().Events().registerEventListener(this);

		asyncExecutor = Executors.newFixedThreadPool(2);

		this.serverVersionPing = new ServerVersionPing(this);
		TimerTool.Instance().start("Ping");

		// Ping and sign-in run side by side; the rest of the flow is driven by onResolved and by
		// render.
		startPingAndComponentFlow();
	}

	/**
	 * Rasterises the TTF at 24 px into a BitmapFont. The generator is needed only for that and is
	 * disposed at once, while the font itself is freed in dispose.
	 */
	private void loadFont() {

		FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/selawk.ttf"));

		parameter.size = 24;
		font24 = generator.generateFont(parameter);

		generator.dispose();
	}

	/**
	 * Draws the screen, then advances the loading steps: authentication check, asset completion,
	 * UI resource setup and the final hand-off once all jobs are in. Each early return leaves the
	 * later steps for a following frame.
	 */
	@Override
	public void render(float delta) {

		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		int screenWidth = Gdx.graphics.getWidth();
		int screenHeight = Gdx.graphics.getHeight();

		// Scaling.fill keeps the image's aspect ratio and covers the whole screen. For example, a
		// 1920x1080 image on a 1280x1024 screen scales by max(0.667, 0.948) to 1820x1024, and
		// since it is drawn from the corner the extra width runs off the right edge.
		Vector2 backgroundSize = Scaling.fill.apply(background.getWidth(), background.getHeight(), screenWidth, screenHeight);
		// Vertical sizes and offsets are laid out for a 1080-pixel-high screen. At 720 high this
		// factor is 0.667, so the bar sits 62 * 0.667 = 41.3 pixels up.
		float smallestDimenFactor = screenHeight / 1080f;

		// Horizontal scale against a 1920-pixel width. At 1280 wide the bar inset is 292 * 0.667 =
		// 194.7 pixels per side, leaving a bar 890.7 pixels wide.
		float sceneFactor = screenWidth / 1920f;

		boolean assetsDone = false;
		try {
			// Loads for up to about 10 ms this frame and returns true only once the whole queue is
			// finished. A SerializationException leaves assetsDone false, so the next frame simply
			// tries again.
			assetsDone = gameResources.getAssetManager().update(10);
		} catch (SerializationException e) {
			// ignored, keep showing the splash
		}

		// Draws splash screen
		// we are in a non-camera state here
		batchUnsafe.setProjectionMatrix(batchUnsafe.getProjectionMatrix().setToOrtho2D(0, 0, screenWidth, screenHeight));
		// The projection is rebuilt every frame, so drawing stays in pixel coordinates even after
		// the window is resized.
		batchUnsafe.begin();

		// Recomputed every frame from live asset progress, so the bar can move even on frames
		// where no job finishes.
		interpProgress = gameResources.getAssetManager().getProgress() * 0.4f + otherProgress;

		// background
		batchUnsafe.draw(background, 0, 0, backgroundSize.x, backgroundSize.y);

		// Sandship logo
		batchUnsafe.draw(sandshipLogo, (screenWidth - sandshipLogo.getWidth() * smallestDimenFactor) / 2f, screenHeight - sandshipLogo.getHeight() * smallestDimenFactor - sandshipLogoOffsetFromTop * smallestDimenFactor, sandshipLogo.getWidth() * smallestDimenFactor, sandshipLogo.getHeight() * smallestDimenFactor);

		// Copyright text
		font24.getColor().set(transparency50);
		glyphLayout.setText(font24, copyRightText);
		font24.draw(batchUnsafe, copyRightText, (screenWidth - glyphLayout.width) / 2f, loadingBarNpMinWidth * smallestDimenFactor + glyphLayout.height);

		// Version text
		glyphLayout.setText(font24, versionText);
		// Right-aligned: x is the screen width minus the text width minus the 33-pixel margin,
		// which is not scaled.
		font24.draw(batchUnsafe, versionText, screenWidth - glyphLayout.width - versionOffsetFromRight, loadingBarNpHeight * smallestDimenFactor + glyphLayout.height);


		// Draws loading progress bar
		float y = loadingBarBottomRawOffset * smallestDimenFactor;
		float x = loadingBarSideRawOffset * sceneFactor;
		float barHeight = loadingBarNpHeight;

		loadBar.getColor().set(transparency40);
		// The track is always drawn at full width in 40% white, and the filled part is then drawn
		// over it.
		loadBar.draw(batchUnsafe, x, y, screenWidth - x * 2, barHeight);

		float width = (screenWidth - x * 2) * interpProgress;
		// The fill is skipped until it is wider than 26 pixels; with the 890.7-pixel bar above,
		// that is about 2.9% progress.
		if (width > loadingBarNpMinWidth) {
			loadBar.getColor().set(loadBarColor);
			loadBar.draw(batchUnsafe, x, y, width, barHeight);
		}

		// Draws hint
		font24.getColor().set(transparency100);
		glyphLayout.setText(font24, hint);
		font24.draw(batchUnsafe, hint, (screenWidth - glyphLayout.width) / 2f, hintOffsetFromBar * smallestDimenFactor + glyphLayout.height);



		// Draws UID
		if (Sandship.API().AccountManager().isSignedIn()) {
			final String currentUID = Sandship.API().AccountManager().getCurrentUser().getUID();
			final String uidText = "UID: " + currentUID;

			font24.getColor().set(uidColor);
			glyphLayout.setText(font24, uidText);
			font24.draw(batchUnsafe, uidText, screenWidth - glyphLayout.width - versionOffsetFromRight, screenHeight - glyphLayout.height);
		}

		
		// Draws progress text
		font24.getColor().set(transparency100);
		// The scale is set on the shared font data, so it is put back to 1 right after drawing to
		// keep the other texts at normal size on the next frame.
		font24.getData().setScale(1.3f);
		// The cast truncates, so 0.999 shows 99% and only full completion shows 100%.
		String progressText = (int)(100 * interpProgress) + "%";
		glyphLayout.setText(font24, progressText);
		// Centred vertically on the screen, the same point the rings turn around.
		font24.draw(batchUnsafe, progressText, (screenWidth - glyphLayout.width) / 2f, (screenHeight + glyphLayout.height) / 2f);
		font24.getData().setScale(1f);

		drawRings(batchUnsafe, delta);

		batchUnsafe.end();

		// The login data fetch starts as soon as the account reports AUTHENTICATED, whether or not
		// the assets are done.
		if (checkingForAuthentication && sandship.getAccountManager().getCurrentStatus() == AccountStatus.AUTHENTICATED) {
			checkingForAuthentication = false;
			onAuthenticationResolved();
		}

		// Everything below needs finished assets, so nothing else advances until the asset queue
		// is empty.
		if (!assetsDone) {
			// We are still loading what we queued already
			return;
		}

		if (!loadedGameUtils) {
			// Assets were loaded. Here we initialise things that need finished assets
			gameResources.endLoad();

			// UIGameResources is built on a worker thread from the finished skin and atlas. It is
			// then handed to the API on the render thread, where its job is also marked done.
			asyncExecutor.submit(new Runnable() {
				@Override
				public void run() {
					UIGameResources uiResources = new UIGameResources(gameResources.getSkin(), gameResources.getUiAtlas(), sandship.getRenderingInterface());

					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {
							Sandship.API().setUiResources(uiResources);
							completedJobs.put(LoadingJob.InitUIResources, true);

							otherProgress += 0.1f;
						}
					});
				}
			});

			TimerTool.Instance().start("GameUtils");
			loadedGameUtils = true;
			TimerTool.Instance().end("GameUtils");
		}

		// Waits for login data, components and UI resources; the login data job can only be set
		// after authentication has started its request.
		if (!readyToPlay()) {
			// Loading data of game has not arrived yet. Update calls will continue to happen
			return;
		}



		// All game logic things are done. We can now transition into the game
		Sandship.API().UIResources().initGame();

		TimerTool.Instance().start("InjectResources");
		// Needs the UI resources set by the posted task above and the assets finished at endLoad,
		// which is why this runs only at this point.
		loadedComponentLibrary.injectResources(gameResources, Sandship.API().UIResources());
		TimerTool.Instance().end("InjectResources");

		// The library becomes reachable through the API only after its resources are injected.
		Sandship.API().setComponentLibrary(loadedComponentLibrary);

		TimerTool.Instance().start("SandshipFinish");
		sandship.finishedLoading();
		TimerTool.Instance().end("SandshipFinish");

		TimerTool.Instance().start("LoadIntoUser");
		// When this returns false the method returns, and the next frame runs this final block
		// again starting from initGame.
		boolean done = loginRequest.loadDataIntoUser();
		TimerTool.Instance().end("LoadIntoUser");

		if (!done) {
			return;
		}

		TimerTool.Instance().start("Transition");
		sandship.transitionToGame();
		TimerTool.Instance().end("Transition");

		TimerTool.Instance().end("SplashStart");
		// Frees this screen's textures and font and stops the executor once the transition has
		// been made.
		dispose();
	}

	private boolean readyToPlay () {
		if (completedJobs.containsKey(LoadingJob.LoginDataRequest) && completedJobs.containsKey(LoadingJob.ComponentLoading) && completedJobs.containsKey(LoadingJob.InitUIResources)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Also the retry target for timeout, maintenance and generic ping errors, so sign-in is
	 * started again on each retry.
	 */
	private void startPingAndComponentFlow () {
		serverVersionPing.pingGatewayServer();
		sandship.startDesktopSignIn();
	}

	/**
	 * Called when the server version ping is resolved.
	 */
	@Override
	public void onResolved(ServerVersionPing.PingResponse response, String message) {
		// Only OK continues the flow; every other outcome shows a toast and waits for the user.
		if (response == ServerVersionPing.PingResponse.OK) {
			// Follow to next step in the loading flow
			otherProgress += 0.1f;
			// The server version decides which component source is used.
			startComponentLoadingProcedure(serverVersionPing.getServerVersion());
		} else {
			// Something is wrong and we cannot continue
			if (response == ServerVersionPing.PingResponse.NEEDS_UPDATE) {
				showNeedsForceUpdate();
			} else if (response == ServerVersionPing.PingResponse.MAINTENANCE) {
				showInMaintenance();
			} else if (response == ServerVersionPing.PingResponse.TIMEOUT) {
				showTimeoutError();
			} else {
				showGenericError(response, message);
			}
		}

	}

	/**
	 * Runs on a worker thread and picks one of three sources. It uses bundled assets when the
	 * build version matches the server, the local cache when the cached version matches and its
	 * folder is valid, and a server download otherwise. The bundled and cached paths post
	 * onComponentLoadingComplete to the render thread themselves, while the download path hands
	 * over to fetchAndComponentsFromServer.
	 */
	private void startComponentLoadingProcedure (final ServerVersion serverVersion) {
		TimerTool.Instance().start("ComponentLoading");

		// we do this in background as to not block the main thread and keep things animating
		asyncExecutor.submit(new Runnable() {
			@Override
			public void run() {
				try {
					boolean canBeCached = false;
					// A build version equal to the server version means the bundled components
					// already match, so no cache or download is needed.
					boolean useInternalAssets = SANDSHIP_BUILD.getVersion().equals(serverVersion.getVersion());
					String componentLoadingVersion = serverVersion.getVersion();

					// In debug builds a stored forced version overrides the server version and
					// turns off bundled loading.
					if (SANDSHIP_BUILD.isDebugMode()) {
						String forcedVersion = TinyDataContainer.instance().getTinyData().getForcedVersion();
						if (forcedVersion != null) {
							componentLoadingVersion = forcedVersion;
							useInternalAssets = false;
						}
					}

					// The cache-aware resolver is the default; the plain internal resolver is used
					// only when loading bundled assets.
					FileHandleResolver resolver = new GameResources.InternalFileHandleResolverWithCacheSupport();

					if (useInternalAssets) {
						resolver = new InternalFileHandleResolver();
					}

					AssetManager assetManager = new AssetManager(resolver);

					// These loaders use this manager's resolver, so components are read from the
					// same place as the rest of this load.
					assetManager.setLoader(Component.class, new ComponentLoader(assetManager.getFileHandleResolver()));
					assetManager.setLoader(DynamicComponentIDLibrary.class, new DynamicLibraryLoader(assetManager.getFileHandleResolver()));

					final ComponentLibrary componentLibrary = new ComponentLibrary(assetManager);

					if (useInternalAssets) {
						componentLibrary.setUseRuntimeAssetsDirectly(true);
						componentLibrary.startLoadFromCachedVersion(serverVersion.getVersion());
						TimerTool.Instance().start("InternalComponentLoading");
						// Blocks this worker thread until the queue is loaded, which is why the
						// whole procedure runs off the render thread.
						assetManager.finishLoading();
						TimerTool.Instance().end("InternalComponentLoading");
						TimerTool.Instance().start("InternalComponentLoadingEnd");
						componentLibrary.endLoad();
						TimerTool.Instance().end("InternalComponentLoadingEnd");

						// Prepare library for async usage
						TimerTool.Instance().start("AsyncComponent");
						// A second library without views, filled from the loaded one, is given to
						// ThreadedTaskExecutor for background use.
						ComponentLibrary asyncComponentLibrary = new ComponentLibrary();
						asyncComponentLibrary.setIgnoreViews(true);
						asyncComponentLibrary.initFrom(componentLibrary);
						ThreadedTaskExecutor.initialize(asyncComponentLibrary);
						TimerTool.Instance().end("AsyncComponent");

						// done, now jump to ui thread to proceed
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								onComponentLoadingComplete(componentLibrary);
							}
						});

						// Skips the cache and download checks below.
						return;
					}

					// Now lets load again from cache
					TinyDataContainer.TinyData tinyData = TinyDataContainer.instance().getTinyData();
					String componentCachedVersion = tinyData.getLatestCachedComponents();
					// The cache is used only if a cached version is recorded, its folder passes
					// validation and it equals the server version.
					if (componentCachedVersion != null && gameResources.isComponentsCacheFolderValidForLoading(componentCachedVersion)) {
						if (componentCachedVersion.equals(serverVersion.getVersion())) {
							canBeCached = true;
						}
					}

					if (SANDSHIP_BUILD.isDebugMode()) {
						if (tinyData.getForcedVersion() != null) {
							componentLoadingVersion = tinyData.getForcedVersion();

							// we need to find this cached version
							canBeCached = gameResources.isHackedVersionValid(componentLoadingVersion);

							HttpDispatch.getInstance().setCheatVersion(componentLoadingVersion);
						}
					}

					if (canBeCached) {
						componentLibrary.startLoadFromCachedVersion(componentLoadingVersion);
						assetManager.finishLoading();

						componentLibrary.endLoad();

						ComponentLibrary asyncComponentLibrary = new ComponentLibrary();
						asyncComponentLibrary.setIgnoreViews(true);
						asyncComponentLibrary.initFrom(componentLibrary);
						ThreadedTaskExecutor.initialize(asyncComponentLibrary);

						// done, now jump to ui thread to proceed
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								onComponentLoadingComplete(componentLibrary);
							}
						});
					} else {
						// we need to fetch everything from server. We do that in the ui thread for convenience
						final String finalTarget = componentLoadingVersion;
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								fetchAndComponentsFromServer(finalTarget);
							}
						});
					}
				} catch (Exception e) {
					// An exception thrown inside a submitted task is kept in the Future, which
					// nobody reads, so an error toast is shown with a retry of the loading step.
					e.printStackTrace();
					// The retry reruns this whole procedure with the same server version.
					showComponentLoadingError(e, new Runnable() {
						@Override
						public void run() {
							startComponentLoadingProcedure(serverVersion);
						}
					});
					throw e;
				}
			}
		});
	}

	/**
	 * Requests components for the given version. The response is unpacked on a worker thread into
	 * a new library and mirrored for ThreadedTaskExecutor, and the version is stored as the latest
	 * cache before completion.
	 */
	private void fetchAndComponentsFromServer(final String version) {

		ComponentRequest componentRequest = new ComponentRequest();
		componentRequest.setListener(new ComponentRequest.ComponentRequestListener() {
			@Override
			public void onComponentResponse(ComponentsVersionResponsePacket responsePacket) {
				asyncExecutor.submit(new Runnable() {
					@Override
					public void run() {
						try {
							FileHandleResolver resolver = new GameResources.InternalFileHandleResolverWithCacheSupport();

							AssetManager assetManager = new AssetManager(resolver);

							// The FileHandle loader handles the bytes received in the response,
							// while the Component loader reads the components.
							assetManager.setLoader(FileHandle.class, new ByteArrayComponentsLoader(assetManager.getFileHandleResolver()));
							assetManager.setLoader(Component.class, new ComponentLoader(assetManager.getFileHandleResolver()));

							final ComponentLibrary componentLibrary = new ComponentLibrary(assetManager);

							// Queues the received data for this version; finishLoading below
							// blocks until it has been processed.
							componentLibrary.beginUnzip(version, responsePacket.getComponents(), responsePacket.getDynamicComponentIDLibrary());
							assetManager.finishLoading();

							componentLibrary.endLoad();

							ComponentLibrary asyncComponentLibrary = new ComponentLibrary();
							asyncComponentLibrary.setIgnoreViews(true);
							asyncComponentLibrary.initFrom(componentLibrary);
							ThreadedTaskExecutor.initialize(asyncComponentLibrary);

							// save this version as cached version
							Gdx.app.postRunnable(new Runnable() {
								@Override
								public void run() {
									// Recording and saving the version lets a later start take the
									// cache path instead of downloading again.
									TinyDataContainer.instance().getTinyData().setLatestCachedComponents(version);
									TinyDataContainer.instance().save();

									onComponentLoadingComplete(componentLibrary);
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
							showComponentLoadingError(e, new Runnable() {
								@Override
								public void run() {
									// The retry sends a fresh request for the same version.
									fetchAndComponentsFromServer(version);
								}
							});
							throw e;
						}
					}
				});
			}
		});
		componentRequest.sendComponentRequest(version);

	}

	/**
	 * Both callers run on worker threads, so the toast is posted to the render thread.
	 * String.valueOf turns a null message into "null", and the second button does nothing, so the
	 * flow stops unless retry is chosen.
	 */
	private void showComponentLoadingError (final Exception e, final Runnable retry) {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				String message = String.valueOf(e.getMessage());
				GameErrorEvent errorEvent = new GameErrorEvent();
				errorEvent.set(GameErrorEvent.GameErrorType.SERVER_TIMEOUT_ERROR, message, e.getClass().getSimpleName() + " " + message);
				Sandship.API().Platform().PlatformUtils().showErrorToastOK(errorEvent, retry, new Runnable() {
					@Override
					public void run() {

					}
				});
			}
		});
	}

	/**
	 * Runs on the render thread; it stores the library for render to inject and install, and adds
	 * 0.3 to the progress.
	 */
	private void onComponentLoadingComplete (ComponentLibrary loadedComponentLibrary) {
		TimerTool.Instance().end("ComponentLoading");

		this.loadedComponentLibrary = loadedComponentLibrary;
		completedJobs.put(LoadingJob.ComponentLoading, true);

		otherProgress += 0.3f;
	}

	// After authentication, we fetch the login data for the user
	private void onAuthenticationResolved () {
		// Called once from render. The listener's dataFetched posts back to the render thread
		// before it touches completedJobs.
		completedJobs.put(LoadingJob.Authentication, true);

		loginRequest = new LoginRequest();
		loginRequest.setListener(new LoginRequest.LoginRequestListener() {
			@Override
			public void loginFlowStarted() {
				// Hands the account manager to the platform support layer when the login flow
				// begins.
				Sandship.API().Platform().Support().injectAccountManager(Sandship.API().AccountManager());
			}

			@Override
			public void dataFetched() {
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						TimerTool.Instance().end("LoginDataFetch");
						completedJobs.put(LoadingJob.LoginDataRequest, true);
						// 0.1 is a double literal; the compound assignment narrows the result back
						// to float.
						otherProgress += 0.1;
					}
				});
			}

			@Override
			public void loginFlowComplete() {

			}
		});

		TimerTool.Instance().start("LoginDataFetch");
		loginRequest.fetchUserLoginData(true);
	}


	/**
	 * Retry restarts the ping and sign-in; the second action is empty.
	 */
	private void showTimeoutError () {
		GameErrorEvent errorEvent = new GameErrorEvent();
		errorEvent.setErrorType(GameErrorEvent.GameErrorType.SERVER_TIMEOUT);
		Sandship.API().Platform().PlatformUtils().showErrorToastOK(errorEvent, new Runnable() {
			@Override
			public void run() {
				startPingAndComponentFlow();
			}
		}, new Runnable() {
			@Override
			public void run() {

			}
		});
	}

	/**
	 * The response name and the message make up the detail text; retry works as it does for a
	 * timeout.
	 */
	private void showGenericError(ServerVersionPing.PingResponse response, String message) {
		GameErrorEvent errorEvent = new GameErrorEvent();
		errorEvent.set(GameErrorEvent.GameErrorType.SERVER_TIMEOUT_ERROR, message, response.name() + " " + message);
		Sandship.API().Platform().PlatformUtils().showErrorToastOK(errorEvent, new Runnable() {
			@Override
			public void run() {
				startPingAndComponentFlow();
			}
		}, new Runnable() {
			@Override
			public void run() {

			}
		});
	}

	private void showNeedsForceUpdate () {
		GameErrorEvent errorEvent = new GameErrorEvent();
		errorEvent.setErrorType(GameErrorEvent.GameErrorType.FORCE_UPDATE_REQUIRED);
		// Both buttons open the app review page, so this outcome offers no retry.
		Sandship.API().Platform().PlatformUtils().showErrorToastOK(errorEvent, new Runnable() {
			@Override
			public void run() {
				Sandship.API().Platform().PlatformUtils().openAppReviewPage();
			}
		}, new Runnable() {
			@Override
			public void run() {
				Sandship.API().Platform().PlatformUtils().openAppReviewPage();
			}
		});
	}

	/**
	 * Maintenance offers the same retry as a timeout.
	 */
	private void showInMaintenance () {
		GameErrorEvent errorEvent = new GameErrorEvent();
		errorEvent.setErrorType(GameErrorEvent.GameErrorType.IN_MAINTENANCE);
		Sandship.API().Platform().PlatformUtils().showErrorToastOK(errorEvent, new Runnable() {
			@Override
			public void run() {
				startPingAndComponentFlow();
			}
		}, new Runnable() {
			@Override
			public void run() {

			}
		});
	}

	/**
	 * Draws three half-ring images pivoting on the screen centre. Each is drawn as a radius-sized
	 * square whose bottom middle sits at the centre, with its origin at (radius, 0).
	 */
	private void drawRings (PolygonBatch batch, float delta) {
		int screenWidth = Gdx.graphics.getWidth();
		int screenHeight = Gdx.graphics.getHeight();

		// animationTime only grows, and the angles below are derived from it, so rotation speed
		// does not depend on frame rate.
		animationTime += delta;

		float bigRingRadius = 100;
		float smallRingRadius = 80;


		// draw rings rotating at center of screen
		batch.setColor(transparency80);
		// The angle falls by 100 degrees per second, so the big ring turns clockwise once every
		// 3.6 s. The small rings turn at 80 and 200 degrees per second and start 30 and 15 degrees
		// further on.
		batch.draw(halfRing, screenWidth / 2f - bigRingRadius, screenHeight / 2f, bigRingRadius, 0,bigRingRadius, bigRingRadius, 1, 1, 360 - animationTime * 100);
		batch.draw(smallHalfRing, screenWidth / 2f - smallRingRadius, screenHeight / 2f, smallRingRadius, 0,smallRingRadius, smallRingRadius, 1, 1, 390 - animationTime * 100 * 0.8f);

		batch.setColor(transparency40);
		batch.draw(smallHalfRing, screenWidth / 2f - (bigRingRadius - 10), screenHeight / 2f, (bigRingRadius - 10), 0,(bigRingRadius - 10), (bigRingRadius - 10), 1, 1, 375 - animationTime * 100 * 2f);
		// Resets the batch tint so later draws on this shared batch are not faded.
		batch.setColor(Color.WHITE);

	}

	/**
	 * Disposes the textures this screen created, including those wrapped by the ring regions and
	 * the nine-patch, and the font. shutdown lets tasks already running finish but accepts no new
	 * ones.
	 */
	@Override
	public void dispose() {
		super.dispose();

		background.dispose();
		sandshipLogo.dispose();
		loadBar.getTexture().dispose();
		smallHalfRing.getTexture().dispose();
		halfRing.getTexture().dispose();

		font24.dispose();
		asyncExecutor.shutdown();
	}

}
