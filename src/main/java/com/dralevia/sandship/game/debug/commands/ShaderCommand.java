/*
 * Debug command that asks the shader program provider to hot-swap its shaders; it ignores all
 * arguments and always reports success.
 */
package com.dralevia.sandship.game.debug.commands;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;

public class ShaderCommand extends BasicCommand {
	public ShaderCommand(Commands commands, String commandName) {
		super(commands, commandName);
	}

	@Override
	public boolean execute(String[] params) {

		Sandship.API().GameResources().getShaderProgramProvider().hotswap();

		return true;
	}

	@Override
	public String getShortHelpString() {
		return "shader reload";
	}

	@Override
	public String getUsageExample() {
		return "shader reload";
	}
}
