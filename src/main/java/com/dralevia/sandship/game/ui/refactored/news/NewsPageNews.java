/*
 * Builds the news page: a fixed join-us panel, one card per news item and, when the controller
 * reports more items, a load-more panel, all laid out in the inherited container. The page is an
 * event listener: config events wire the social buttons, and data events rebuild the layout and
 * restart the seen timer if the page is open. Cards are cached by item uid, so a rebuild reuses
 * them and keeps their like state and thumbnails. A like click goes to the controller and locks
 * the like widget, and the like event then unlocks it and adjusts the count. "New" labels follow
 * the notifier set: ids are marked seen and saved five seconds after the page opens, or at once
 * when it closes.
 */
package com.dralevia.sandship.game.ui.refactored.news;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.notifications.NotificationAttachmentImplementations;
import com.dralevia.sandship.game.ui.notifications.SerializableNotifiers;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.game.ui.refactored.util.ScrollableTextArea;
import com.dralevia.sandship.runtime.enums.SocialMedia;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.news.NewsConfigLoadEvent;
import com.dralevia.sandship.runtime.events.news.NewsDataLoadEvent;
import com.dralevia.sandship.runtime.events.news.NewsLikedEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.news.NewsConfigData;
import com.dralevia.sandship.runtime.news.NewsItemData;
import com.dralevia.sandship.runtime.news.SocialMediaLinkData;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.utilities.InternationalTextArea;
import com.dralevia.sandship.runtime.utilities.TextureDownloadUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implementing EventListener and registering in the constructor is what makes the event system
 * call the three handler methods below.
 */
public class NewsPageNews extends AbstractNewsPage implements EventListener {

	/**
	 * Both panels are built once and re-added by every build, because build clears the container
	 * first.
	 */
	private final JoinUsWidget joinUsWidget;
	private final LoadMorePanel loadMorePanel;

	/**
	 * True between onSelect and onClose; a data load only starts the seen timer while this is set.
	 */
	private boolean isOpened;

	private NewsController newsController;

	/**
	 * Keyed by item uid. This class never removes entries, so a card built once is reused by every
	 * later build, and markAllSeen reaches every card ever built.
	 */
	private ObjectMap<String, NewsWidget> widgetCache = new ObjectMap<>();

	/**
	 * Tracks which uids have been seen. It is saved in markAllSeen, so ids already held here show
	 * no label on a freshly built card.
	 */
	private SerializableNotifiers<String> serializableNotifiers;
	private final String NEWS_MAIN_NOTIFIER_NAME = "NEWS_MAIN_NOTIFIER";

	/**
	 * A single task instance, so startMarkSeenScheduler can ask it whether a countdown is already
	 * pending.
	 */
	Timer.Task markSeenTask = new Timer.Task() {
		@Override
		public void run() {
			markAllSeen();
		}
	};

	/**
	 * The join-us panel is added here so the page shows it before any news data has arrived; build
	 * repeats this after clearing.
	 */
	public NewsPageNews(NewsScreen newsScreen) {
		super(newsScreen);

		joinUsWidget = new JoinUsWidget();
		loadMorePanel = new LoadMorePanel();
		container.add(joinUsWidget).width(353).height(740);

		Sandship.API().Events().registerEventListener(this);
		newsController = new NewsController();
		serializableNotifiers = new SerializableNotifiers(NotificationAttachmentImplementations.newsMainChangesParent, NEWS_MAIN_NOTIFIER_NAME);
	}

	public SerializableNotifiers<String> getSerializableNotifiers() {
		return serializableNotifiers;
	}

	@Override
	public InternationalString getPageTitle() {
		return new InternationalString(I18NKeys.NEWS_PAGE_TITLE);
	}

	@Override
	public UIResourceDescriptor getPageIcon() {
		return null;
	}

	@EventHandler
	public void onNewsConfigLoadEvent(NewsConfigLoadEvent event) {
		joinUsWidget.initSocialMediaLinks(event.getConfigData());
	}

	@EventHandler
	public void onNewsDataLoadEvent(NewsDataLoadEvent event) {
		build();

		if(isOpened) {
			startMarkSeenScheduler();
		}
	}

	@EventHandler
	public void onNewsLikedEvent(NewsLikedEvent event) {
		LikeWidget likeWidget = widgetCache.get(event.getNewsId()).likeWidget;
		int sign = event.isLiked() ? 1 : - 1;

		likeWidget.setIsLiked(event.isLiked());
		likeWidget.setTouchable(Touchable.enabled);
		likeWidget.setAmount(likeWidget.getAmount() + sign);
	}

	@Override
	public void build() {
		container.clear();

		container.add(joinUsWidget).width(353).height(740);

		for(NewsItemData itemData: newsController.getNewsItemDataList()) {
			NewsWidget widget ;
			// Computed before the cache is filled, so the notifier branch below can still tell
			// whether this card was built during this pass.
			boolean isCreated = !widgetCache.containsKey(itemData.getUid());
			if(!widgetCache.containsKey(itemData.getUid())) {
				// Internationalization has to be injected before the card is built, because
				// updateForData reads the injected name, description and card colour.
				itemData.injectInternationalization(Sandship.API().Internationalization());
				widget = new NewsWidget(itemData);
				widget.updateForData(itemData);

				// The initial liked state comes from the controller; after this only like events
				// change it.
				widget.likeWidget.setIsLiked(newsController.isNewsLiked(itemData.getUid()));

				// An effectively final alias, so the anonymous listener can refer to the card.
				NewsWidget newsWidget = widget;
				widget.likeWidget.addListener(new ClickListener() {
					@Override
					public void clicked (InputEvent event, float x, float y) {
						super.clicked(event, x, y);
						newsController.toggleNewsLike(itemData.getUid());
						// Touch stays off until the matching like event arrives, which blocks a
						// second toggle while the first is in flight.
						newsWidget.likeWidget.setTouchable(Touchable.disabled);
					}
				});

				widgetCache.put(itemData.getUid(), widget);
			} else {
				widget = widgetCache.get(itemData.getUid());
			}

			container.add(widget).size(588, 740);

			// An id seen for the first time is registered and shown as new. A new widget for an id
			// already held by the notifiers, including saved ones, shows no label. A reused widget
			// keeps its label until markAllSeen hides it.
			if(!serializableNotifiers.containsId(itemData.getUid())) {
				serializableNotifiers.addNotifier(itemData.getUid());
				widget.newLabelWidget.setVisible(true);
			} else if (isCreated) {
				widget.newLabelWidget.setVisible(false);
			}
		}

		// The panel is always appended last. Its button was disabled by its last click, so
		// enabling it here lets the user request the next batch.
		if (newsController.hasMoreNews()) {
			container.add(loadMorePanel).size(353, 740);
			loadMorePanel.setVisible(true);
			loadMorePanel.getLoadMoreButton().enable();
		} else {
			loadMorePanel.setVisible(false);
		}
	}

	@Override
	public void onSelect() {
		isOpened = true;
		startMarkSeenScheduler();
	}

	@Override
	public void onClose() {
		super.onClose();
		isOpened = false;
		markAllSeen();
	}

	/**
	 * At most one countdown is pending. A call made while one is pending does not restart it, so
	 * the labels clear five seconds after the first call.
	 */
	public void startMarkSeenScheduler(){
		if(!markSeenTask.isScheduled()){
			Timer.instance().scheduleTask(markSeenTask, 5f);
		}
	}

	/**
	 * Saving right after marking keeps the seen state across sessions. Labels are hidden on every
	 * cached card, including cards not in the current layout.
	 */
	public void markAllSeen(){
		serializableNotifiers.markAllSeen();
		serializableNotifiers.save();

		for(ObjectMap.Entry<String, NewsWidget> entry : widgetCache){
			entry.value.newLabelWidget.setVisible(false);
		}
	}

	/**
	 * Static, since it needs nothing from the page; its buttons only open links after
	 * initSocialMediaLinks has run.
	 */
	private static class JoinUsWidget extends Table {
		private final ButtonsLibrary.SocialMediaButton discordButton;
		private final ButtonsLibrary.SocialMediaButton redditButton;
		private final ButtonsLibrary.SocialMediaButton twitterButton;
		private final ButtonsLibrary.SocialMediaButton youTubeButton;

		public JoinUsWidget() {
			InternationalLabel joinUsLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34, Palette.MainUIColour.WHITE, I18NKeys.JOIN_US_ON_BUTTON_LABEL);
			background(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.RACKLEY));

			discordButton = ButtonsLibrary.SocialMediaButton.MAKE_DISCORD();
			redditButton = ButtonsLibrary.SocialMediaButton.MAKE_REDDIT();
			twitterButton = ButtonsLibrary.SocialMediaButton.MAKE_TWITTER();
			youTubeButton = ButtonsLibrary.SocialMediaButton.MAKE_YOUTUBE();

			Table buttonsContainer = new Table();
			// Each of the four buttons is 229 by 117 with a spacing of 38 between them, stacked in
			// one column.
			buttonsContainer.defaults().space(38).size(229, 117);
			buttonsContainer.add(discordButton).row();
			buttonsContainer.add(redditButton).row();
			buttonsContainer.add(twitterButton).row();
			buttonsContainer.add(youTubeButton);

			add(joinUsLabel).padTop(20).row();
			add(buttonsContainer).grow();
		}

		/**
		 * Links are collected into a map keyed by platform, and each button looks up its own entry
		 * when clicked. If a platform is listed twice, the later URI replaces the earlier one.
		 */
		public void initSocialMediaLinks(NewsConfigData configData) {
			Array<SocialMediaLinkData> linksData = configData.getSocialMediaLinks();
			ObjectMap<SocialMedia, String> socialMediaStringObjectMap = new ObjectMap<>();
			for (SocialMediaLinkData link : linksData) {
				socialMediaStringObjectMap.put(link.getName(), link.getUri());
			}

			discordButton.addListener(new ClickListener() {
				@Override
				public void clicked (InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					Gdx.net.openURI(socialMediaStringObjectMap.get(SocialMedia.DISCORD));
				}
			});
			redditButton.addListener(new ClickListener() {
				@Override
				public void clicked (InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					Gdx.net.openURI(socialMediaStringObjectMap.get(SocialMedia.REDDIT));
				}
			});
			twitterButton.addListener(new ClickListener() {
				@Override
				public void clicked (InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					Gdx.net.openURI(socialMediaStringObjectMap.get(SocialMedia.TWITTER));
				}
			});
			youTubeButton.addListener(new ClickListener() {
				@Override
				public void clicked (InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					Gdx.net.openURI(socialMediaStringObjectMap.get(SocialMedia.YOUTUBE));
				}
			});
		}
	}

	/**
	 * Non-static so its click listener can reach the page's container, controller and panel field.
	 */
	private class LoadMorePanel extends Table {
		private ButtonsLibrary.TextButton loadMoreButton;

		public ButtonsLibrary.TextButton getLoadMoreButton() {
			return loadMoreButton;
		}

		public LoadMorePanel() {
			background(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.RACKLEY));
			loadMoreButton = ButtonsLibrary.TextButton.DARK_BLUE_R_20(I18NKeys.NEWS_PAGE_LOAD_MORE, BaseLabel.FontStyle.NEW_SIZE_34_BOLD);
			loadMoreButton.addListener(new ClickListener() {
				@Override
				public void clicked (InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					// Resets the panel's cell and invalidates the container so the layout is
					// recomputed before more news is requested; the next build appends the panel
					// again if more remain.
					container.getCell(loadMorePanel).reset();
					container.invalidate();
					newsController.loadMoreNews();
					// Disabled so repeated clicks cannot fire more load requests; build enables it
					// again.
					loadMoreButton.disable();
				}
			});
			add(loadMoreButton).width(287).height(92);
		}
	}

	/**
	 * A news card. Items without an external link get a front and a back that flip; items with one
	 * get only a front that opens the link.
	 */
	public static class NewsWidget extends Table {

		private Table bodyTable;

		private Table frontSide;

		private Table backSide;

		private Table infoTable;

		private WidgetsLibrary.ThumbnailWidget thumbnailWidget;

		private InternationalLabel dateLabel;

		private InternationalLabel fromSideHeaderLabel;
		private InternationalTextArea frontSideDescriptionTextArea;

		private InternationalLabel backSideHeaderLabel;
		private ScrollableTextArea backSideDescriptionTextArea;

		private NewLabelWidget newLabelWidget;
		private LikeWidget likeWidget;

		private boolean isNew = false;
		/**
		 * Tells which side flip should reveal at the midpoint of its animation.
		 */
		private boolean facingFront = true;

		private NewsItemData newsItemData;

		public NewsWidget(NewsItemData itemData) {
			this.newsItemData = itemData;
			add(makeBody()).grow();
		}

		/**
		 * Only the info area under the thumbnail reacts to clicks, not the header or thumbnail.
		 * The back starts hidden, so the stack shows the front first.
		 */
		private Table makeBody() {
			bodyTable = new Table();

			// The front must be built first, because building it creates infoTable, which the
			// listeners below attach to.
			final Table front = makeFrontSide();
			if (newsItemData.getExternalLink() == null) {
				Table back = makeBackSide();
				bodyTable.stack(front, back).grow();
				infoTable.addListener(new ClickListener() {
					@Override
					public void clicked (InputEvent event, float x, float y) {
						super.clicked(event, x, y);
						flip();
					}
				});
			} else {
				bodyTable.add(front).grow();
				infoTable.addListener(new ClickListener() {
					@Override
					public void clicked (InputEvent event, float x, float y) {
						super.clicked(event, x, y);
						Gdx.net.openURI(newsItemData.getExternalLink());
					}
				});
			}

			return bodyTable;
		}

		private Table makeFrontSide() {
			frontSide = new Table();
			frontSide.top();
			frontSide.add(makeHeader()).growX().row();
			frontSide.add(makeContent()).grow();
			return frontSide;
		}

		private Table makeHeader() {
			Table headerTable = new Table();
			// The new label sits at the left and the like widget at the right, with an empty
			// growing cell between them that pushes them to the edges.
			headerTable.add(newLabelWidget = new NewLabelWidget()).size(112, 48).left().top();
			headerTable.add().growX();
			headerTable.add(likeWidget = new LikeWidget()).size(138, 56).top().right();

			return headerTable;
		}

		private Table makeContent() {
			Table contentTable = new Table();
			contentTable.defaults().padLeft(30).padRight(30);
			// The white background is set on the whole card, not on contentTable; updateForData
			// later tints it with the item's card colour.
			this.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.MainUIColour.WHITE));

			// Both thumbnail kinds start with the missing-region drawable; updateForData swaps in
			// the downloaded texture once it is ready.
			if(newsItemData.getYoutubeLink()==null) {
				thumbnailWidget = WidgetsLibrary.ThumbnailWidget.MAKE_IMAGE_THUMBNAIL(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING));
			} else {
				thumbnailWidget = WidgetsLibrary.ThumbnailWidget.MAKE_YOUTUBE_THUMBNAIL(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING));
			}

			contentTable.add(thumbnailWidget).pad(10, 16, 0, 16).size(556, 420);
			contentTable.row();
			contentTable.add(infoTable = new Table()).grow();

			//info table
			Table statusTable = new Table();
			// The date 0L and the "Header" and "Description" texts below are placeholders until
			// updateForData fills in real values.
			statusTable.add(dateLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, BaseLabel.FontColor.WHITE, I18NKeys.NEWS_SCREEN_WIDGET_DATE, 0L)).left();
			statusTable.add().growX();
			if(newsItemData.getExternalLink()!=null) {
				statusTable.add(new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_UI_EXTERNAL_LINK))).right();
			}
			infoTable.add(statusTable).growX().height(56f);
			infoTable.row();
			infoTable.add(fromSideHeaderLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE, "Header")).growX().padBottom(14).top();
			fromSideHeaderLabel.setWrap(true);
			infoTable.row();
			infoTable.add(frontSideDescriptionTextArea = new InternationalTextArea(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.FONT_WHITE_70, I18NKeys.TEXT_VALUE, "Description")).grow();

			return contentTable;
		}

		/**
		 * The back covers the front in the stack and is touchable, so while it is showing, any
		 * click on it flips the card back.
		 */
		private Table makeBackSide() {
			backSide = new Table();
			Table table = new Table();
			table.defaults().padLeft(30).padRight(30);
			backSide.add(table).grow();
			backSide.setVisible(false);
			backSide.setTouchable(Touchable.enabled);
			backSide.addListener(new ClickListener() {
				@Override
				public void clicked (InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					flip();
				}
			});

			table.add(backSideHeaderLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE, "Header")).growX().padTop(19);
			backSideHeaderLabel.setAlignment(Align.top | Align.left);
			backSideHeaderLabel.setWrap(true);
			table.row();
			table.add(backSideDescriptionTextArea = new ScrollableTextArea(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.FONT_WHITE_70, I18NKeys.TEXT_VALUE, "Description")).grow().padBottom(19).padTop(19);
			// Overscroll is turned off in both directions, so the description does not spring past
			// its ends.
			backSideDescriptionTextArea.setOverscroll(false, false);

			return backSide;
		}

		/**
		 * Fills a card built by the constructor. Back-side fields exist only for items without an
		 * external link, which is the same condition that is checked here.
		 */
		public void updateForData(final NewsItemData itemData) {
			this.newsItemData = itemData;

			dateLabel.updateParamObject(itemData.getActivationDateMs(), 0);
			fromSideHeaderLabel.updateParamObject(itemData.getInjectedName(), 0);

			//frontSideDescriptionTextArea
			frontSideDescriptionTextArea.updateParamObject(itemData.getInjectedDescription(), 0);

			if (itemData.getExternalLink() == null) {
				backSideHeaderLabel.updateParamObject(itemData.getInjectedName(), 0);
				backSideDescriptionTextArea.updateText(itemData.getInjectedDescription());
			}

			// Tinting the card's colour also tints its background set in makeContent.
			setColor(itemData.getInjectedCardColor());

			likeWidget.setAmount(itemData.getLikes());
			String imageLink = itemData.getImageLink();
			// A video link takes precedence over the image link; the thumbnail address is then
			// built from the extracted video id.
			if(itemData.getYoutubeLink() != null) {
				imageLink = "https://img.youtube.com/vi/" + extractYTId(itemData.getYoutubeLink()) + "/maxresdefault.jpg";
			}
			if(imageLink != null) {
				thumbnailWidget.showLoadingAnimation();
				// The download is keyed by uid. When it is ready, the callback replaces the
				// placeholder and fades it in. For video items, it also makes the thumbnail open
				// the video, so that click only works once a texture has arrived.
				TextureDownloadUtils.getNewsThumbnailTexture(itemData.getUid(), imageLink, new TextureDownloadUtils.TextureReadyListener() {
					@Override
					public void ready(Texture texture) {
						thumbnailWidget.hideLoadingAnimation();
						thumbnailWidget.setDrawable(new TextureRegionDrawable(texture));
						thumbnailWidget.addAction(Actions.fadeIn(0.7f, Interpolation.pow2));
						if(itemData.getYoutubeLink()!=null){
							thumbnailWidget.addListener(new ClickListener() {
								@Override
								public void clicked (InputEvent event, float x, float y) {
									super.clicked(event, x, y);
									Gdx.net.openURI(itemData.getYoutubeLink());
								}
							});
						}
					}
				});
			}

			frontSideDescriptionTextArea.setEllipsis(true);
		}

		/**
		 * A lookbehind finds one of several known link prefixes, and then everything up to the
		 * first '#', '&', '?' or newline is taken as the id. For example, text containing
		 * "watch?v=abc123&t=5" yields "abc123". If nothing matches, the result is null.
		 */
		private String extractYTId(String ytUrl) {
			String vId = null;
			Pattern pattern = Pattern.compile(
					"(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|\\/e\\/|watch\\?v%3D|watch\\?feature=player_embedded&v=|%2Fvideos%2F|embed%\u200C\u200B2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*");
			Matcher matcher = pattern.matcher(ytUrl);
			if (matcher.find()){
				vId = matcher.group();
			}
			return vId;
		}

		/**
		 * The flag is toggled first, and the midpoint swap reads it. This way, a tap that clears a
		 * running flip still ends with visibility matching facingFront. Transform is on only while
		 * animating, since the scale is only drawn when transform is on.
		 */
		private void flip() {
			facingFront = !facingFront;

			setTransform(true);
			setOrigin(Align.center);

			this.clearActions();
			// Squashes the card to zero width in 0.15s, swaps the sides while it is invisible,
			// expands it back in another 0.15s, then turns transform off.
			addAction(Actions.sequence(
					Actions.scaleTo(0f, 1.f, 0.15f, Interpolation.fade),
					Actions.run(new Runnable() {
						@Override
						public void run() {
							if(!facingFront) {
								frontSide.setVisible(false);
								backSide.setVisible(true);
							} else {
								frontSide.setVisible(true);
								backSide.setVisible(false);
							}
						}
					}),
					Actions.scaleTo(1f, 1.f, 0.15f, Interpolation.fade),
					Actions.run(new Runnable() {
						@Override
						public void run() {
							setTransform(false);
						}
					})
			));

			Sandship.API().Audio().postGlobalEvent(2782263361l);

		}

		/**
		 * Forwards the flag to the label, which shows itself only while isNew is true.
		 */
		public void setIsNew(boolean isNew) {
			this.isNew = isNew;
			newLabelWidget.setIsNew(isNew);
		}
	}

	/**
	 * The count is kept in amount so that like events can add or subtract one without reading the
	 * label.
	 */
	public static class LikeWidget extends Table {
		private Image likeImage;
		private InternationalLabel amountLabel;
		private int amount;
		private boolean isLiked;

		public LikeWidget() {
			likeImage = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_UI_HP));
			likeImage.setColor(1f, 1f, 1f, 0.7f);

			amountLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, BaseLabel.FontColor.WHITE, I18NKeys.INTEGER_FORMATTING_VALUE, 0);
			amountLabel.setColor(1f, 1f, 1f, 0.7f);

			setTouchable(Touchable.enabled);
			setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_LEAF_R_10_MIRROR, Palette.Opacity.OPACITY_50, Palette.MainUIColour.BLACK));
			add(amountLabel).expandX();
			add(likeImage);


			addListeners();
		}

		/**
		 * Pressing shrinks the heart to 95% and plays a sound, and releasing scales it back.
		 * Returning super.touchDown keeps this listener tracking the press, so its touchUp is
		 * delivered.
		 */
		private void addListeners() {
			addListener(new ClickListener() {
				@Override
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
					likeImage.addAction(Actions.scaleTo(.95f,.95f, 0.3F, Interpolation.swingOut));
					likeImage.setOrigin(Align.center);

					Sandship.API().Audio().postGlobalEvent(4076065851l);

					return super.touchDown(event, x, y, pointer, button);
				}

				@Override
				public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
					super.touchUp(event, x, y, pointer, button);
					// The origin is set to half the image's preferred size, so it scales back
					// around the icon's centre.
					likeImage.setOrigin(likeImage.getPrefWidth() / 2, likeImage.getPrefHeight() / 2);
					likeImage.addAction(Actions.sequence(Actions.scaleTo(1f, 1f, 0.3F, Interpolation.swingOut),
							Actions.run(new Runnable() {
								@Override
								public void run () {
									setTransform(false);
								}
							})));
				}
			});
		}

		/**
		 * Liked hearts are tinted with the palette's light red; unliked ones go back to the 70%
		 * white set in the constructor.
		 */
		public void setIsLiked(boolean isLiked) {
			this.isLiked = isLiked;
			if(isLiked) {
				likeImage.setColor(Palette.MainUIColour.LIGHT_RED.getColourValue());
			} else {
				likeImage.setColor(1f,1f,1f,0.7f);
			}
		}

		/**
		 * Stores the value and updates the label, so getAmount and the displayed number stay the
		 * same.
		 */
		public void setAmount(int amount) {
			this.amount = amount;
			amountLabel.updateParamObject(amount, 0);
		}

		public int getAmount() {
			return amount;
		}
	}

	/**
	 * Stack layers its children in the order added: fill, then frame, then text, so the text is
	 * drawn on top.
	 */
	public static class NewLabelWidget extends Stack {
		public NewLabelWidget() {
			final Table table = new Table();

			final Image fillImage = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_50, Palette.MainUIColour.GREEN));
			final Image strokeImage = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_FRAME_SQUIRCLE_R_10, Palette.Opacity.OPACITY_70, Palette.MainUIColour.GREEN));

			final InternationalLabel newLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.GLOSSARY_PAGE_ITEM_NEW_LABEL);
			table.add(newLabel).pad(4,15,4,15).center();

			add(fillImage);
			add(strokeImage);
			add(table);
		}

		public void setIsNew(boolean isNew) {
			setVisible(isNew);
		}
	}
}
