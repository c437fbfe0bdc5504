// Stand-in for the host (Minecraft): fills the registries with the vanilla content and the other mods' content before any mod loads.
package net.minecraft.server;

import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Items;
import othermods.OtherMods;

public class Bootstrap {
	private static boolean done;

	public static synchronized void bootStrap() {
		if (done)
			return;
		done = true;
		Items.AIR.getClass();
		CreativeModeTabs.COMBAT.getClass();
		OtherMods.register();
	}
}
