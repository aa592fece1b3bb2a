// Stand-in internal (not vanilla API): what the loader stand-ins share to find mods on the class path: the copies of a descriptor, the [[mods]] tables of a mods.toml, the classes carrying a mod annotation, adding key mappings to the game's, running a client command.
package net.minecraft.client.main;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class ModFiles {
    private ModFiles() {
    }

    /** Every copy of the resource on the class path (one per jar or folder holding it). */
    public static List<URL> find(String resource) {
        try {
            return Collections.list(ModFiles.class.getClassLoader().getResources(resource));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static String read(URL url) {
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** One [[mods]] entry of a mods.toml and the descriptor it is in. */
    public record TomlMod(URL descriptor, String modId, String version) {
    }

    /** The [[mods]] entries of every copy of a mods.toml (resource) on the class path. */
    public static List<TomlMod> tomlMods(String resource) {
        List<TomlMod> mods = new ArrayList<>();
        for (URL url : find(resource)) {
            for (Map<String, String> mod : tomlTables(url, "mods")) mods.add(new TomlMod(url, mod.get("modId"), mod.get("version")));
        }
        return mods;
    }

    /** The string keys of each [[name]] table of a TOML file, read line by line (enough for mods.toml). */
    private static List<Map<String, String>> tomlTables(URL url, String name) {
        List<Map<String, String>> tables = new ArrayList<>();
        Map<String, String> table = null;
        String multiline = null;
        for (String raw : read(url).split("\\R")) {
            String line = raw.strip();
            if (multiline != null) {
                if (line.contains(multiline)) multiline = null;
                continue;
            }
            if (line.startsWith("[")) {
                table = line.equals("[[" + name + "]]") ? new LinkedHashMap<>() : null;
                if (table != null) tables.add(table);
                continue;
            }
            int eq = line.indexOf('=');
            if (line.startsWith("#") || eq < 0) continue;
            String value = line.substring(eq + 1).strip();
            if (value.startsWith("'''") || value.startsWith("\"\"\"")) {
                if (value.indexOf(value.substring(0, 3), 3) < 0) multiline = value.substring(0, 3);
                continue;
            }
            if (table != null) table.put(line.substring(0, eq).strip(), unquote(value));
        }
        return tables;
    }

    private static String unquote(String value) {
        if (value.startsWith("\"") || value.startsWith("'")) {
            int end = value.indexOf(value.charAt(0), 1);
            return value.substring(1, end < 0 ? value.length() : end);
        }
        int comment = value.indexOf('#');
        return (comment < 0 ? value : value.substring(0, comment)).strip();
    }

    /**
     * The classes under the class-path root that holds descriptor (found as resource) carrying the annotation
     * (a type descriptor such as "Lnet/neoforged/fml/common/Mod;") with the value modId. Read with ASM, not loaded.
     */
    public static List<String> annotatedClasses(URL descriptor, String resource, String annotation, String modId) {
        List<String> found = new ArrayList<>();
        try {
            if (descriptor.getProtocol().equals("jar")) {
                String path = descriptor.getPath();
                try (ZipFile jar = new ZipFile(Path.of(URI.create(path.substring(0, path.indexOf("!/")))).toFile())) {
                    for (ZipEntry entry : Collections.list(jar.entries())) {
                        if (!entry.getName().endsWith(".class")) continue;
                        try (InputStream in = jar.getInputStream(entry)) {
                            check(in.readAllBytes(), annotation, modId, found);
                        }
                    }
                }
            } else {
                Path root = Path.of(descriptor.toURI());
                for (int i = resource.split("/").length; i > 0; i--) root = root.getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                        check(Files.readAllBytes(file), annotation, modId, found);
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot scan the mod file of " + descriptor, e);
        }
        return found;
    }

    private static void check(byte[] bytes, String annotation, String modId, List<String> found) {
        ClassReader reader = new ClassReader(bytes);
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (!descriptor.equals(annotation)) return null;
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public void visit(String name, Object value) {
                        if (name.equals("value") && modId.equals(value)) found.add(reader.getClassName().replace('/', '.'));
                    }
                };
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
    }

    /** Adds the mappings a loader collected to the game's (the controls screen's) and names them. */
    public static void addKeyMappings(String loader, Minecraft minecraft, List<KeyMapping> mappings) {
        List<KeyMapping> all = new ArrayList<>(List.of(minecraft.options.keyMappings));
        all.addAll(mappings);
        minecraft.options.keyMappings = all.toArray(KeyMapping[]::new);
        System.out.println("[loader] " + loader + ": key mappings " + String.join(" ", mappings.stream().map(KeyMapping::getName).toList()));
    }

    /**
     * Runs a client command ("favoriteitems config", no slash) when its first word is one of the dispatcher's;
     * a syntax error goes to chat as vanilla shows it. False when the dispatcher has no such command.
     */
    public static <S> boolean runCommand(CommandDispatcher<S> dispatcher, String command, S source) {
        String first = command.strip().split("\\s+")[0];
        if (dispatcher.getRoot().getChild(first) == null) return false;
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            Minecraft.getInstance().gui.getChat().addMessage(Component.literal(e.getMessage()));
        }
        return true;
    }
}
