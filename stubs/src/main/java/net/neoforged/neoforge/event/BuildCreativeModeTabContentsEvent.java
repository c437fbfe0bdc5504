// Stand-in for the host (NeoForge): posted on the mod bus for each creative tab, so that mods add their items to it.
package net.neoforged.neoforge.event;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event {
	private final ResourceKey<CreativeModeTab> tabKey;
	private final CreativeModeTab tab;

	public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> tabKey, CreativeModeTab tab) {
		this.tabKey = tabKey;
		this.tab = tab;
	}

	public ResourceKey<CreativeModeTab> getTabKey() {
		return tabKey;
	}

	public void accept(Item item) {
		if (tab.getDisplayItems().stream().anyMatch(stack -> stack.getItem() == item))
			throw new IllegalArgumentException("Item " + item + " is already in tab " + tabKey.location());
		tab.getDisplayItems().add(new ItemStack(item));
	}
}
