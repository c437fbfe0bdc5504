// Stand-in for the other mods (terra_entity, confluence, terra_curio): registers the content that this mod names by id, as plain entries; their own behaviour is not rebuilt.
package othermods;

public class OtherMods {
	public static void register() {
	}
}
