/*
 * Groups empty marker classes plus Flag, which carries one boolean set at construction and read
 * through getEnabled.
 */
package com.evteria.knights.message;

/** 
 * Holder for simple message types.
 */
public class MessageTypes
{
	public static class Placeholder
	{
	}

	public static class Stub
	{
	}

	public static class Dummy
	{
	}

	public static class Filler
	{
	}

	public static class Flag
	{
		public Flag(boolean value) {
			enabled = value;
		}
		private boolean enabled = false;
		public boolean getEnabled() {
			return enabled;
		}
	}
}
