// Stand-in for Minecraft: Main, the client's entry point; here it reads typed lines instead of a window's input.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.jar.JarFile;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.contents.TranslatableContents;

// java ... net.minecraft.client.main.Main [--gameDir DIR], typed lines on standard input.
public final class Main {
    private static final Pattern LANG = Pattern.compile("assets/[^/]+/lang/en_us\\.json");

    private Main() {
    }

    public static void main(String[] args) throws IOException {
        // With no --gameDir the folder is run (or the minecraft.gameDir property), not the current
        // directory vanilla uses by default.
        String gameDir = System.getProperty("minecraft.gameDir", "run");
        for (int i = 0; i < args.length; i++) {
            // Only --gameDir is read and every other argument is ignored, unlike vanilla's option
            // parser.
            if (args[i].equals("--gameDir") && i + 1 < args.length) gameDir = args[++i];
        }
        // Before anything reads it: the game, the loaders' config folders. The game logs to standard output.
        System.setProperty("minecraft.gameDir", gameDir);
        if (System.getProperty("org.slf4j.simpleLogger.logFile") == null) {
            System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        }
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.gameDirectory.mkdirs();
        loadLanguage();
        LoaderHooks hooks = ServiceLoader.load(LoaderHooks.class).findFirst().orElse(null);
        TypedLines lines = new TypedLines(minecraft, hooks, System.out);
        GameLines.register(lines);
        ServiceLoader.load(TypedLines.Provider.class).forEach(provider -> provider.register(lines));
        if (hooks == null) {
            System.out.println("[game] no loader on the class path: vanilla run");
        } else {
            hooks.start(minecraft);
        }
        System.out.println("[game] ready (game directory " + minecraft.gameDirectory + ")");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String text;
        while (!lines.stopped() && (text = in.readLine()) != null) {
            lines.run(text);
        }
        if (minecraft.level != null) lines.run("quit");
        System.out.println("[game] stopped");
        System.out.flush();
        System.exit(0);
    }

    // Every assets/<namespace>/lang/en_us.json on the class path, in class path order.
    private static void loadLanguage() throws IOException {
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            Path path = Path.of(entry);
            if (Files.isDirectory(path.resolve("assets"))) {
                try (Stream<Path> files = Files.walk(path.resolve("assets"), 3)) {
                    for (Path file : files.filter(f -> LANG.matcher(path.relativize(f).toString().replace('\\', '/')).matches()).toList()) {
                        try (InputStream stream = Files.newInputStream(file)) {
                            loadLanguage(stream);
                        }
                    }
                }
            } else if (Files.isRegularFile(path) && entry.endsWith(".jar")) {
                try (JarFile jar = new JarFile(path.toFile())) {
                    for (var jarEntry : jar.stream().filter(e -> LANG.matcher(e.getName()).matches()).toList()) {
                        try (InputStream stream = jar.getInputStream(jarEntry)) {
                            loadLanguage(stream);
                        }
                    }
                }
            }
        }
    }

    private static void loadLanguage(InputStream stream) {
        Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8);
        Map<String, String> translations = new Gson().fromJson(reader, new TypeToken<Map<String, String>>() { }.getType());
        // Only en_us files are read, without resource packs or a chosen language, and a key in a
        // later class path entry overwrites an earlier one.
        if (translations != null) TranslatableContents.TRANSLATIONS.putAll(translations);
    }
}
