/*
 * Debug console command that sets a camp variable on the server and then applies the same variable
 * locally. It only works while the player is in camp. execute checks the arguments, builds a typed
 * param from the value and an optional type name, packs the raw strings into a DebugPacket and
 * dispatches it. The typed param is captured by the response listener, so local camp state changes
 * only after a reply arrives.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.BaseParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.BooleanParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.FloatParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.IntegerParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.StringParam;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.DebugPacket;

public class SetCampVariableCommand extends BasicCommand {

	public Logger logger = LoggerFactory.getLogger(SetCampVariableCommand.class);

	public SetCampVariableCommand(Commands commands, String commandName) {
		super(commands, commandName);

	}

	@Override
	public boolean execute(String[] params) {

		// Accepts a name and a value, plus an optional type; any other argument count is rejected
		// before any state is read.
		if(params.length != 2 && params.length != 3) {
			return false;
		}

		// Outside a camp there is no camp state to update, so the command fails without sending
		// anything.
		if(!Sandship.API().Player().getCampProvider().isInCamp()) {
			return false;
		}

		final String nameArg = params[0];
		final String value = params[1];
		String variableType;

		if(params.length == 3) {
			variableType = params[2];
		} else {
			// An empty type falls through to the default branch of
			// getBaseParamFromVariableTypeAndValue and yields a string param.
			variableType = "";
		}

		if(nameArg.equals("") || value.equals("")) {
			return false;
		}

		// Parsing happens before the packet is built, so a value of "1.5" with type integer throws
		// NumberFormatException here and nothing is sent.
		final BaseParam param = getBaseParamFromVariableTypeAndValue(variableType, value);

		DebugPacket packet = new DebugPacket();
		packet.set(DebugPacket.SET_CAMP_VARIABLE);
		ObjectMap<String, Object> encodedData = packet.getEncodedData();
		// The server receives the original strings, not the parsed param; the type name is sent
		// exactly as given, including an empty one.
		encodedData.put("name", nameArg);
		encodedData.put("value", value);
		encodedData.put("variableType", variableType);
		packet.setEncodedData(encodedData);
		packet.addListener(new HttpPacket.HttpPacketListener<DebugPacket>() {
			@Override
			public void onResponse(DebugPacket response) {
				// Runs on response and applies the param parsed earlier; the response content
				// itself is not inspected.
				Sandship.API().Player().getCampProvider().getCampStateController().setVariable(nameArg, param);
			}
		});
		HttpDispatch.getInstance().dispatch(packet);
		return true;
	}

	/**
	 * Maps a type name to a param subclass. "boolean", "float" and "integer" match exactly and
	 * case-sensitively; anything else, including "string" or an empty name, produces a
	 * StringParam. For example ("integer", "42") gives an IntegerParam holding 42, while
	 * ("Integer", "42") gives a StringParam holding "42".
	 */
	private BaseParam getBaseParamFromVariableTypeAndValue(String variableType, String value) {
		BaseParam param;
		switch (variableType) {
			case "boolean":
				BooleanParam booleanParam = new BooleanParam();
				// Boolean.parseBoolean never throws; any text other than a case-insensitive "true"
				// becomes false.
				booleanParam.setParam(Boolean.parseBoolean(value));
				param = booleanParam;
				break;
			case "float":
				FloatParam floatParam = new FloatParam();
				floatParam.setParam(Float.parseFloat(value));
				param = floatParam;
				break;
			case "integer":
				IntegerParam integerParam = new IntegerParam();
				integerParam.setParam(Integer.parseInt(value));
				param = integerParam;
				break;
			case "string":
			default:
				StringParam stringParam = new StringParam();
				stringParam.setParam(value);
				param = stringParam;
				break;
		}

		return param;
	}

	@Override
	public String getShortHelpString() {
		return "Set new arbitrary variable for camp \n\t\t[GRAY]" +
					"(by default variable type is set to string. " +
					"Other supported types are: [#b71010]boolean, " +
					"[#b71010]float, [#b71010]integer.";
	}

	@Override
	public String getUsageExample() {
		return "set_camp_var [name] [value] [variable_type]";
	}
}
