/*
 * Builds a gallery row for one puzzle creator, showing rank, name, level, created puzzles, rating
 * and accumulated points. getStatsRow creates an AuthorStatsRow and keeps a typed reference to it,
 * so updateFromAuthorData can push creator data into it. That means getStatsRow must have run
 * before any update. AuthorStatsRow adds its columns in a fixed order and registers each one in
 * columns and cells under its column type. reset returns every column to zero or empty values.
 * MockData holds sample values derived from an index.
 */
package com.dralevia.sandship.game.ui.refactored.puzzle.gallery;

import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import lombok.Data;

public class AuthorsPageRowWidget extends PuzzleGalleryRowWidget {

	/**
	 * Assigned only in getStatsRow and null until that call. updateFromAuthorData depends on it
	 * being set.
	 */
	private AuthorStatsRow authorStatsRow;

	public AuthorsPageRowWidget (PuzzleDialogHeaderWidget headerWidget) {
		super(headerWidget);
	}

	@Override
	StatsRow getStatsRow () {
		authorStatsRow = new AuthorStatsRow(headerWidget);
		return authorStatsRow;
	}

	public void updateFromAuthorData (int currentIndex, PuzzleRequest.PuzzleCreatorData creatorData) {
		authorStatsRow.update(currentIndex, creatorData);
	}

	public static class AuthorStatsRow extends StatsRow {
		private AuthorColumn authorColumn;
		private InternationalLabel puzzlesLabel;
		private InternationalLabel ratingLabel;
		private InternationalLabel yikLabel;

		/**
		 * The table's column order follows these calls: author, puzzles, rating, points.
		 */
		AuthorStatsRow (PuzzleDialogHeaderWidget headerWidget) {
			super(headerWidget);

			addAuthorColumn();
			addPuzzlesColumn();
			addRatingColumn();
			addYikColumn();
		}

		/**
		 * index is the zero-based position in the list. The level shown is the data level plus
		 * one, so level 4 displays as 5.
		 */
		public void update (int index, PuzzleRequest.PuzzleCreatorData data) {
			String name = data.getUsername();
			// A missing username is replaced by emptyString so the name label never receives null.
			if (name == null) {
				name = emptyString;
			}
			authorColumn.update(index, name, data.getLevel() + 1);
			puzzlesLabel.updateParamObject(data.getCreatedPuzzles(), 0);
			ratingLabel.updateParamObject(data.getDisplayRating(), 0);
			yikLabel.updateParamObject(data.getSetTotalAccumulatedYIkPoints(), 0);
		}

		private void addAuthorColumn () {
			PuzzleGalleryColumnType columnType = PuzzleGalleryColumnType.CREATOR_NAME_LEVEL;
			// The placeholder text stays visible until the first update.
			authorColumn = new AuthorColumn(new InternationalLabel(getFontStyle(), Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "--name--"));
			columns.put(columnType, authorColumn);
			// The width comes from the column type. The cell is stored under the same key as the
			// column.
			Cell<AuthorColumn> cell = this.add(authorColumn).width(widthForType(columnType)).growY();
			cells.put(columnType, cell);
		}

		private void addPuzzlesColumn () {
			PuzzleGalleryColumnType columnType = PuzzleGalleryColumnType.CREATOR_PUZZLES;
			puzzlesLabel = new InternationalLabel(getFontStyle(), Palette.MainUIColour.WHITE, I18NKeys.INTEGER_FORMATTING_VALUE, 0);
			Column column = new Column(puzzlesLabel, false, false);
			columns.put(columnType, column);
			Cell<Column> cell = this.add(column).width(widthForType(columnType)).growY();
			cells.put(columnType, cell);
		}

		private void addRatingColumn () {
			// Starts with a float zero to match the float formatting key; reset also passes a
			// float.
			ratingLabel = new InternationalLabel(getFontStyle(), Palette.MainUIColour.WHITE, I18NKeys.FLOAT_FORMATTING_VALUE, (float) 0);
			Column column = new Column(ratingLabel, false, false);
			PuzzleGalleryColumnType columnType = PuzzleGalleryColumnType.CREATOR_RATING;
			columns.put(columnType, column);
			Cell<Column> cell = this.add(column).width(widthForType(columnType)).growY();
			cells.put(columnType, cell);
		}

		private void addYikColumn () {
			yikLabel = new InternationalLabel(getFontStyle(), Palette.MainUIColour.WHITE, I18NKeys.INTEGER_FORMATTING_VALUE, 0);
			Column column = new Column(yikLabel, false, false);
			PuzzleGalleryColumnType columnType = PuzzleGalleryColumnType.CREATOR_YIK;
			columns.put(columnType, column);
			Cell<Column> cell = this.add(column).width(widthForType(columnType)).growY();
			cells.put(columnType, cell);
		}

		@Override
		public void reset() {
			// Returns the name and level to empty or zero and the colours to white. The rank
			// number's text is left as it was.
			authorColumn.reset();
			puzzlesLabel.updateParamObject(0, 0);
			ratingLabel.updateParamObject((float) 0, 0);
			yikLabel.updateParamObject(0, 0);
		}

		/**
		 * Lays out, left to right, the rank number, the player icon, the name (truncated with an
		 * ellipsis, at most 770 wide) and the level.
		 */
		private static class AuthorColumn extends StatsRow.Column {

			private InternationalLabel numberLabel;
			private Image icon;
			private InternationalLabel levelLabel;

			AuthorColumn (InternationalLabel nameLabel) {
				init(nameLabel, true);


				numberLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.PUZZLE_AUTHOR_NUMBER, 0);
				numberLabel.setAlignment(Align.bottomLeft);
				this.add(numberLabel).width(44);
				icon = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_PLAYER, Palette.Opacity.OPACITY_70));
				icon.setScaling(Scaling.fit);
				this.add(icon).size(56);
				nameLabel.setEllipsis(true);
				this.add(nameLabel).maxWidth(770);
				levelLabel = new InternationalLabel(nameLabel.getFontStyle(), Palette.MainUIColour.WHITE, I18NKeys.PUZZLE_AUTHOR_LEVEL, 0);
				levelLabel.setAlignment(Align.left);
				this.add(levelLabel);

				// Starts unselected, so the level label begins white.
				setSelected(false);
			}

			@Override
			public void layout () {
				super.layout();

				// When layout gives the name less than its preferred width, its cell is pinned to
				// the width actually given. This keeps the truncated name sized to its space.
				if (this.label.getWidth() < this.label.getPrefWidth()) {
					Cell<Label> cell = this.getCell(this.label);
					cell.width(this.label.getWidth());
				}

			}

			void update (int index, String name, int level) {
				// The displayed rank is one-based, so index 0 shows 1.
				numberLabel.updateParamObject(index + 1, 0);
				label.updateParamObject(name, 0);
				levelLabel.updateParamObject(level, 0);

				// Indices 0 to 2, that is ranks 1 to 3, get an orange number. Only index 0 also
				// gets an orange icon, while indices 1 and 2 set it white. From index 3 on the
				// icon colour is not touched here, so it stays as last set until reset makes it
				// white.
				boolean winner = index < 3;

				if (winner) {
					numberLabel.setFontColor(Palette.MainUIColour.ORANGE);

					if (index == 0) {
						icon.setColor(Palette.MainUIColour.ORANGE.getColourValue());
					} else {
						icon.setColor(Palette.MainUIColour.WHITE.getColourValue());
					}

				} else {
					numberLabel.setFontColor(Palette.MainUIColour.WHITE);
				}

			}

			@Override
			protected void setSelected (boolean selected) {
				super.setSelected(selected);

				if (selected) {
					levelLabel.setFontColor(Palette.MainUIColour.ORANGE);
				} else {
					levelLabel.setFontColor(Palette.MainUIColour.WHITE);
				}
			}

			@Override
			public void reset() {
				icon.setColor(Palette.MainUIColour.WHITE.getColourValue());
				numberLabel.setFontColor(Palette.MainUIColour.WHITE);
				levelLabel.updateParamObject(0, 0);
				label.updateParamObject("", 0);
			}
		}
	}




	@Data
	public static class MockData {

		private int number;
		private InternationalString name;

		private int xpLevel;
		private int createdPuzzlesAmount;
		private float rating;
		private int yiks;

		public static MockData TEST (int index) {
			MockData mockData = new MockData();
			mockData.setNumber(index);
			mockData.setName(new InternationalString(I18NKeys.PUZZLE_LIKED));
			mockData.setXpLevel(index * 3);
			mockData.setCreatedPuzzlesAmount(index * 125);
			mockData.setRating(4.5f);
			mockData.setYiks(index * 10);
			return mockData;
		}
	}
}
