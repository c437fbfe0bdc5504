// Stand-in for the host (NeoForge's loader): loads one mod as a single-player game would, subscribers of both sides included.
package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public class ModLoader {
	private static IEventBus modBus;

	/** Loads the mod once per run and gives its mod bus; a second call gives the same bus. */
	public static synchronized IEventBus load(Class<?> modClass) {
		if (modBus != null)
			return modBus;
		Bootstrap.bootStrap();
		Mod mod = modClass.getAnnotation(Mod.class);
		if (mod == null)
			throw new IllegalArgumentException(modClass + " has no @Mod");
		checkModsToml(modClass, mod.value());
		IEventBus bus = BusBuilder.builder().build();
		try {
			// Only a constructor taking just the mod bus is used, where NeoForge also accepts ones
			// taking the mod container or Dist.
			modClass.getConstructor(IEventBus.class).newInstance(bus);
			for (Class<?> type : scan(modClass)) {
				EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
				if (subscriber != null && (subscriber.modid().isEmpty() || subscriber.modid().equals(mod.value())))
					(subscriber.bus() == EventBusSubscriber.Bus.MOD ? bus : NeoForge.EVENT_BUS).register(type);
			}
		} catch (ReflectiveOperationException | IOException | URISyntaxException e) {
			throw new IllegalStateException("Could not load mod " + mod.value(), e);
		}
		for (Registry<?> registry : BuiltInRegistries.REGISTRY.values())
			bus.post(new RegisterEvent(registry));
		bus.post(new RegisterPayloadHandlersEvent());
		bus.post(new EntityRenderersEvent.RegisterRenderers());
		bus.post(new EntityRenderersEvent.RegisterLayerDefinitions());
		bus.post(new RegisterParticleProvidersEvent(Minecraft.getInstance().particleEngine));
		for (ResourceLocation id : BuiltInRegistries.CREATIVE_MODE_TAB.keySet())
			bus.post(new BuildCreativeModeTabContentsEvent(ResourceKey.create(Registries.CREATIVE_MODE_TAB, id), BuiltInRegistries.CREATIVE_MODE_TAB.get(id)));
		modBus = bus;
		return bus;
	}

	private static void checkModsToml(Class<?> modClass, String modId) {
		try (InputStream in = modClass.getClassLoader().getResourceAsStream("META-INF/neoforge.mods.toml")) {
			String toml = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
			if (!toml.matches("(?s).*modId\\s*=\\s*\"" + modId + "\".*"))
				throw new IllegalStateException("META-INF/neoforge.mods.toml does not name mod " + modId);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Searches only the mod class's package and those under it, and only roots on the file system,
	 * so classes inside a jar are missed, where NeoForge scans the whole mod file.
	 */
	private static List<Class<?>> scan(Class<?> modClass) throws IOException, URISyntaxException, ClassNotFoundException {
		String pkg = modClass.getPackageName();
		List<Class<?>> found = new ArrayList<>();
		Enumeration<URL> roots = modClass.getClassLoader().getResources(pkg.replace('.', '/'));
		while (roots.hasMoreElements()) {
			URL url = roots.nextElement();
			if (!url.getProtocol().equals("file"))
				continue;
			Path root = Path.of(url.toURI());
			List<Path> files;
			try (Stream<Path> walk = Files.walk(root)) {
				files = walk.filter(p -> p.toString().endsWith(".class")).sorted().toList();
			}
			for (Path file : files) {
				String rel = root.relativize(file).toString().replace(java.io.File.separatorChar, '.');
				found.add(Class.forName(pkg + "." + rel.substring(0, rel.length() - ".class".length()), false, modClass.getClassLoader()));
			}
		}
		return found;
	}
}
