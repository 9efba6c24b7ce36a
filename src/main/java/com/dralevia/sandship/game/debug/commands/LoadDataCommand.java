/*
 * Debug console command that takes one user id, sends it to the server as a USER_REPLACE
 * DebugPacket under the key "fromUserID", and shuts the application down once a response arrives.
 * execute only checks the argument count. sendResetPacket builds the packet and registers the
 * response listener, then hands the packet to the shared HttpDispatch.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.DebugPacket;

public class LoadDataCommand extends BasicCommand {

	public LoadDataCommand (Commands commands, String cmmName) {
		super(commands, cmmName);
	}

	@Override
	public boolean execute (String[] args) {
		// Exactly one argument is accepted; any other count returns false and nothing is sent.
		if (args.length == 1) {
			sendResetPacket(args[0]);
			return true;
		}

		return false;
	}

	private void sendResetPacket (String fromUserId) {
		DebugPacket packet = new DebugPacket();

		packet.set(DebugPacket.USER_REPLACE);
		ObjectMap<String, Object> data = packet.getEncodedData();
		data.put("fromUserID", fromUserId);
		packet.setEncodedData(data);

		// Any response triggers the shutdown: the response packet's contents are never read.
		packet.addListener(new HttpPacket.HttpPacketListener<DebugPacket>() {
			@Override
			public void onResponse (DebugPacket responsePacket) {
				// postRunnable moves the logging and Gdx.app.exit onto the libGDX application
				// thread instead of running them inside the HTTP callback.
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run () {
						logger.error("============================================");
						logger.error("DATA RELOAD");
						logger.error("SHUTTING DOWN BECAUSE <3");
						logger.error("============================================");
						Gdx.app.exit();
					}
				});
			}
		});

		HttpDispatch.getInstance().dispatch(packet);
	}


	@Override
	public String getShortHelpString () {
		return "replaces current user data with user data of specified user_id";
	}

	@Override
	public String getUsageExample () {
		return "load [user_id]";
	}
}
