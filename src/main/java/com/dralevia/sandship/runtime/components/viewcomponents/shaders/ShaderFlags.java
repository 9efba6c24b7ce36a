package com.dralevia.sandship.runtime.components.viewcomponents.shaders;

import com.badlogic.gdx.utils.Array;

/**
 * A set of switchable #defines for one shader. Each flag owns a bit; the enabled flags make the
 * packed mask that the shader provider caches compiled variants under, and the prepend that is put
 * before the sources. A flag is enabled when it is added.
 */
public class ShaderFlags {
	private final Array<ShaderFlag> flags = new Array<>();
	private final StringBuilder prepend = new StringBuilder();

	public ShaderFlag addFlag(String define, int bit) {
		ShaderFlag flag = new ShaderFlag(define, bit);
		flags.add(flag);
		return flag;
	}

	public int getPackedMask() {
		int mask = 0;
		for (int i = 0; i < flags.size; i++) {
			if (flags.get(i).isEnabled()) mask |= flags.get(i).bit;
		}
		return mask;
	}

	/**
	 * One "#define" line per enabled flag, in the order they were added.
	 */
	public CharSequence getPrepend() {
		prepend.setLength(0);
		for (int i = 0; i < flags.size; i++) {
			if (flags.get(i).isEnabled()) prepend.append("#define ").append(flags.get(i).define).append('\n');
		}
		return prepend.toString();
	}

	public static class ShaderFlag {
		private final String define;
		private final int bit;
		private boolean enabled = true;

		ShaderFlag(String define, int bit) {
			this.define = define;
			this.bit = bit;
		}

		public boolean isEnabled() {
			return enabled;
		}

		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}
	}
}
