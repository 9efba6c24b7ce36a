/*
 * The first test taps News as a level-2 guest, waits for two known items, finds a visible like
 * widget across every stage and taps its centre until its count reaches 1. The second replaces the
 * global Gdx.net with a proxy that keeps the response listener, answers it from a separate thread,
 * and checks the list changes only after a frame on the test thread. Both stop the session in a
 * finally block, and the second also restores Gdx.net.
 */
package com.dralevia.sandship.game.ui.refactored.news;

import static com.dralevia.sandship.GuestSession.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.dralevia.sandship.GuestSession;
import com.dralevia.sandship.host.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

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
            // The loop does not break, so when several stages hold a visible like widget the last
            // one found is tapped.
            for (Stage each : Session.stages()) {
                NewsPageNews.LikeWidget found = likeWidget(each.getRoot());
                if (found != null) {
                    like = found;
                    stage = each;
                }
            }
            // Centre of the widget, local to stage to screen coordinates, the form session.at is
            // given.
            Vector2 point = stage.stageToScreenCoordinates(like.localToStageCoordinates(new Vector2(like.getWidth() / 2, like.getHeight() / 2)));
            session.at(point.x, point.y);
            // An effectively final copy so the lambda below can read it.
            NewsPageNews.LikeWidget liked = like;
            until(session, () -> liked.getAmount() == 1);
        } finally {
            session.stop();
        }
    }

    @Test
    public void aPageAnsweredOnTheNetworkThreadReachesTheListOnlyOnTheRenderThread() throws Exception {
        Session session = GuestSession.start();
        Net net = Gdx.net;
        try {
            Net.HttpResponseListener[] sent = new Net.HttpResponseListener[1];
            // Every Net call is treated as sendHttpRequest: its second argument, the listener, is
            // kept, no request is sent, and null is returned.
            Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class<?>[] {Net.class},
                    (proxy, method, args) -> {
                        sent[0] = (Net.HttpResponseListener) args[1];
                        return null;
                    });
            NewsController news = new NewsController();
            // Issues the request, leaving its listener in sent[0].
            news.fetchNewsData(0, 3);
            // Every HttpResponse method returns the same JSON page: one item with uid "a", skip 0,
            // total 1.
            Net.HttpResponse page = (Net.HttpResponse) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class<?>[] {Net.HttpResponse.class},
                    (proxy, method, args) -> "{\"newsList\":[{\"uid\":\"a\"}],\"skip\":0,\"total\":1}");
            // The listener runs on its own thread, joined so its work is finished before the
            // assertions.
            Thread network = new Thread(() -> sent[0].handleHttpResponse(page));
            network.start();
            network.join();
            // Still empty: the network thread's answer must not touch the list directly.
            assertEquals(0, news.getNewsItemDataList().size);
            // A single frame on the test thread is enough for the page to reach the list.
            session.frame();
            assertEquals(1, news.getNewsItemDataList().size);
            // Stops the controller's scheduler so it does not keep running past the test.
            news.stopNewNewsScheduler();
        } finally {
            Gdx.net = net;
            session.stop();
        }
    }

    /**
     * Depth-first like the label search in the HUD test: invisible subtrees are skipped and the
     * first visible widget is returned, or null.
     */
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
