package com.dralevia.sandship.server;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.NetJavaImpl;
import com.dralevia.sandship.runtime.SANDSHIP_BUILD;
import com.dralevia.sandship.runtime.accounts.IDTokenProvider;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataRequestPacket;
import com.dralevia.sandship.runtime.net.http.packets.data.PagingData;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildCreateRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildSearchRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

public class GameServerTest {
    private GameServer server;
    private String[] serverUrls;

    @Before
    public void setUp() throws Exception {
        server = new GameServer(0, SANDSHIP_BUILD.getVersion());
        // The game's own network path: libGDX's Net, and posted work run at once in place of a render thread.
        NetJavaImpl http = new NetJavaImpl();
        Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class[]{Net.class}, (proxy, method, args) -> {
            http.sendHttpRequest((Net.HttpRequest) args[0], (Net.HttpResponseListener) args[1]);
            return null;
        });
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class[]{Application.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("postRunnable")) {
                        ((Runnable) args[0]).run();
                    }
                    return null;
                });
        serverUrls = SANDSHIP_BUILD.getServerUrls();
        SANDSHIP_BUILD.setServerUrls(new String[]{server.getUrl()});
        HttpDispatch.dispose();
        IDTokenProvider tokens = new IDTokenProvider() {
            @Override
            public void refreshTokenImpl() {
            }
        };
        tokens.setIDToken("token-of-ann");
        tokens.setTokenExpirationSeconds(System.currentTimeMillis() / 1000 + 3600);
        HttpDispatch.setTokenProvider(tokens, "ann");
    }

    @After
    public void tearDown() {
        HttpDispatch.dispose();
        server.stop();
        SANDSHIP_BUILD.setServerUrls(serverUrls);
        Gdx.app = null;
        Gdx.net = null;
    }

    private static <T extends HttpPacket> T send(HttpPacket<T> packet) throws Exception {
        CompletableFuture<T> response = new CompletableFuture<>();
        packet.addListener(response::complete);
        HttpDispatch.getInstance().dispatch(packet);
        return response.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void theLoginRequestComesBackWithTheUserDataTheServerHolds() throws Exception {
        UserGameDataPacket stored = new UserGameDataPacket();
        stored.setUserData(new UserGameDataPacket.UserData());
        stored.getUserData().setUsername("Ann");
        server.putUserData("ann", stored);

        UserGameDataPacket received = send(new UserGameDataRequestPacket());

        assertEquals("Ann", received.getUserData().getUsername());
    }

    @Test
    public void aGuildCreatedIsFoundBySearchWithItsFounderAsMember() throws Exception {
        GuildCreateRequest create = new GuildCreateRequest();
        create.setGuildBasicData(new GuildRequest.GuildBasicData());
        create.getGuildBasicData().setName("Dune Riders");
        send(create);

        GuildSearchRequest search = new GuildSearchRequest();
        search.setSearchName("riders");
        search.setPagingData(new PagingData());
        search.getPagingData().setItemsInPage(10);
        GuildSearchRequest.GuildSearchResponse found = send(search);

        assertEquals(1, found.getData().getGuildSearchDataList().size);
        assertEquals("Dune Riders", found.getData().getGuildSearchDataList().first().getGuildBasicData().getName());
        assertEquals(1, found.getData().getGuildSearchDataList().first().getGuildMembersCount());
    }
}
