package com.dralevia.sandship.game.ui.refactored.news;

import static com.dralevia.sandship.GuestSession.until;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.dralevia.sandship.GuestSession;
import com.dralevia.sandship.host.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** News: from level 2 the HUD's news opens the news screen, which lists the news service's items; one is liked. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Test
    public void theNewsScreenListsTheItemsAndOneIsLiked() throws Exception {
        Session session = GuestSession.returning(user -> user.setLevel(2));
        try {
            assertTrue(session.tap("News"));
            until(session, () -> session.describe().contains("The market opens") && session.describe().contains("Guilds are here"));
            GuestSession.settle(session);

            NewsPageNews.LikeWidget like = null;
            Stage stage = null;
            for (Stage each : Session.stages()) {
                NewsPageNews.LikeWidget found = likeWidget(each.getRoot());
                if (found != null) {
                    like = found;
                    stage = each;
                }
            }
            Vector2 point = stage.stageToScreenCoordinates(like.localToStageCoordinates(new Vector2(like.getWidth() / 2, like.getHeight() / 2)));
            session.at(point.x, point.y);
            NewsPageNews.LikeWidget liked = like;
            until(session, () -> liked.getAmount() == 1);
        } finally {
            session.stop();
        }
    }

    private static NewsPageNews.LikeWidget likeWidget(Actor actor) {
        if (actor instanceof NewsPageNews.LikeWidget && actor.isVisible()) {
            return (NewsPageNews.LikeWidget) actor;
        }
        if (actor instanceof Group && actor.isVisible()) {
            for (Actor child : ((Group) actor).getChildren()) {
                NewsPageNews.LikeWidget found = likeWidget(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
