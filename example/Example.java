import net.mcreator.confluenceinfernum.ConfluenceInfernumMod;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModLoader;

/**
 * Does the host's part and no more: loads the mod through the loader, then shows what it did.
 */
public class Example {
	public static void main(String[] args) {
		ModLoader.load(ConfluenceInfernumMod.class);
		BuiltInRegistries.REGISTRY.forEach((key, registry) -> {
			if (registry != BuiltInRegistries.CREATIVE_MODE_TAB)
				System.out.println(key.location().getPath() + ": " + modIds(registry));
		});
		for (ResourceLocation tab : BuiltInRegistries.CREATIVE_MODE_TAB.keySet())
			System.out.println("tab " + tab + ": " + BuiltInRegistries.CREATIVE_MODE_TAB.get(tab).getDisplayItems());
	}

	private static String modIds(Registry<?> registry) {
		return registry.keySet().stream().filter(id -> id.getNamespace().equals(ConfluenceInfernumMod.MODID)).map(ResourceLocation::getPath).toList().toString();
	}
}
