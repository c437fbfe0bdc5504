// Stand-in for the host (Minecraft): en_us translations, read from assets/<namespace>/lang/en_us.json on the class path.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonParser;

public class Language {
	private static final Language INSTANCE = new Language();
	private final Map<String, String> translations = new HashMap<>();
	private final Set<String> loaded = new HashSet<>();

	public static Language getInstance() {
		return INSTANCE;
	}

	public synchronized String format(String key, Object... args) {
		String[] parts = key.split("\\.");
		// Translations load on first use, per namespace taken from the key's second dot part, and
		// only en_us, whereas Minecraft loads the chosen language for every namespace up front.
		if (parts.length > 1 && loaded.add(parts[1]))
			load(parts[1]);
		Object[] texts = new Object[args.length];
		for (int i = 0; i < args.length; i++)
			texts[i] = args[i] instanceof net.minecraft.network.chat.Component c ? c.getString() : args[i];
		String pattern = translations.get(key);
		return pattern == null ? key : String.format(pattern, texts);
	}

	private void load(String namespace) {
		try (InputStream in = Language.class.getClassLoader().getResourceAsStream("assets/" + namespace + "/lang/en_us.json")) {
			if (in != null)
				JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet().forEach(e -> translations.put(e.getKey(), e.getValue().getAsString()));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
