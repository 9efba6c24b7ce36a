/*
 * Update-notes pop-up that pairs an image slider with a text slider stacked over it. The
 * constructor fixes the image sources and the page title and description keys, builds the layout
 * and reads the build version. setData must be called afterwards to create the downloadable
 * images, hand both sliders their content and start loading. Only the first image is fetched at
 * first; its completion shows text page 0 and requests the rest. Tapping the last image closes the
 * pop-up.
 */
package com.dralevia.sandship.game.ui.components.dialogs.implementations;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.components.dialogs.PopUpDialog;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.runtime.SANDSHIP_BUILD;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;
import com.dralevia.sandship.runtime.utilities.TextureDownloadUtils;

public class GameUpdateDialog extends PopUpDialog {

	public String version;

	/**
	 * Filled by setData with one AsyncImage per entry in imageUrls, in the same order, so slider
	 * index i loads URL i.
	 */
	private final Array<Actor> images = new Array<>();

	public Array<String> imageUrls = new Array<>();
	private final Array<WidgetsLibrary.TextSliderWidget.PageData> pages = new Array<>();

	private WidgetsLibrary.ImageSliderWidget sliderWidget;
	private WidgetsLibrary.TextSliderWidget textSlider;

	public GameUpdateDialog() {

		imageUrls.add("https://content.example/patch060-1.png");
		imageUrls.add("https://content.example/patch060-2.png");
		imageUrls.add("https://content.example/patch060-3.png");
		imageUrls.add("https://content.example/patch060-4.png");

		pages.add(new WidgetsLibrary.TextSliderWidget.PageData("PATCHNOTES060_1", "PATCHNOTES060_1_DESC"));
		pages.add(new WidgetsLibrary.TextSliderWidget.PageData("PATCHNOTES060_2", "PATCHNOTES060_2_DESC"));
		pages.add(new WidgetsLibrary.TextSliderWidget.PageData("PATCHNOTES060_3", "PATCHNOTES060_3_DESC"));
		pages.add(new WidgetsLibrary.TextSliderWidget.PageData("PATCHNOTES060_4", "PATCHNOTES060_4_DESC"));

		content.pad(29, 34, 31, 34);

		sliderWidget = WidgetsLibrary.ImageSliderWidget.MAKE();
		textSlider = WidgetsLibrary.TextSliderWidget.MAKE();

		Stack stack = new Stack();
		stack.add(sliderWidget);
		stack.add(textSlider);

		sliderWidget.setSliderListener(new WidgetsLibrary.ImageSliderWidget.SliderListener() {
			@Override
			public void imageTapped(int index) {

			}

			@Override
			public void lastImageTapped(int index) {
				Sandship.API().UIController().Dialogs().hideCurrentPopup();
			}
		});

		content.add(stack).grow().row();

		setUpdatedData();
	}

	private void setUpdatedData() {
		// Read at construction; setData later passes it to the header as the title parameter.
		version = SANDSHIP_BUILD.getVersion();
	}

	public void setData() {
		headerWidget.updateTitleParam(version, 0);

		for (int i = 0; i < imageUrls.size; i++) {
			AsyncImage asyncImage = new AsyncImage(imageUrls.get(i));
			images.add(asyncImage);
		}

		sliderWidget.setImages(images);
		textSlider.setPages(pages);
		sliderWidget.setListeners(textSlider);

		// the remaining images start loading once the first one is ready
		((AsyncImage) images.first()).load(new AsyncImage.AsyncImageListener() {
			@Override
			public void loaded() {
				textSlider.showPage(0);

				// Walks every image, the first included, but calls load only on those not yet
				// marked loaded, so the first is not fetched twice.
				for (Actor actor : images) {
					AsyncImage asyncImage = (AsyncImage) actor;
					if (!asyncImage.isLoaded()) {
						asyncImage.load();
					}
				}
			}
		});
	}

	@Override
	protected void build() {

	}

	@Override
	public I18NKeys getTitleKey() {
		return I18NKeys.UPDATE_GAME_TITLE;
	}

	@Override
	public UIContext[] getCompatibleContexts() {
		return UIContext.GAME_CONTEXT;
	}

	/**
	 * Turns a fixed 1148-unit width into a fraction of the current stage width: on a 2296-wide
	 * stage this gives 0.5. The height below works the same way with 820.
	 */
	@Override
	protected float getWidthPercent() {
		return 1148f / Sandship.API().UIController().UserInterface().getStage().getWidth();
	}

	@Override
	protected float getHeightPercent() {
		return 820f / Sandship.API().UIController().UserInterface().getStage().getHeight();
	}

	public String getPatchName() {
		return "0.6.0";
	}

	/**
	 * Shows a loading animation, with a hidden placeholder image above it, until its URL has been
	 * downloaded, then swaps in the downloaded texture. loaded is set only inside the download
	 * callback, so isLoaded stays false while a request is still pending.
	 */
	public static class AsyncImage extends Stack {

		private String url;
		private Image image;
		private WidgetsLibrary.ImageLoadingAnimationWidget loading;

		private boolean loaded = false;

		public AsyncImage(String url) {
			this.url = url;

			loading = WidgetsLibrary.ImageLoadingAnimationWidget.MAKE();
			image = new Image(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING));

			add(loading);
			add(image);

			image.setVisible(false);
		}

		public boolean isLoaded() {
			return loaded;
		}

		public void load() {
			load(null);
		}

		public void load(AsyncImageListener listener) {
			TextureDownloadUtils.downloadImage(url, new TextureDownloadUtils.PixmapReadyListener() {
				@Override
				public void ready(Pixmap pixmap) {
					// The texture takes the pixel data when it is created, so the pixmap can be
					// disposed right after.
					Texture texture = new Texture(pixmap);

					TextureRegionDrawable texturePolygonSpriteDrawable = new TextureRegionDrawable(
							texture);
					pixmap.dispose();
					image.setDrawable(texturePolygonSpriteDrawable);

					image.setVisible(true);
					// Removing the animation leaves the now-visible image as the stack's only
					// child.
					removeActor(loading);

					loaded = true;
					if (listener != null) {
						listener.loaded();
					}
				}
			});
		}

		public interface AsyncImageListener {
			void loaded();
		}
	}
}
