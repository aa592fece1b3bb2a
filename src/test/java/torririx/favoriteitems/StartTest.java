package torririx.favoriteitems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** Each start as the README runs it (./start): the game in its own JVM with one loader's stand-in, typed lines on stdin. */
class StartTest {

    @Test
    void fabric() throws Exception {
        start("fabric", "Fabric");
    }

    @Test
    void neoforge() throws Exception {
        start("neoforge", "NeoForge");
    }

    @Test
    void forge() throws Exception {
        start("forge", "Forge");
    }

    private static void start(String loader, String name) throws Exception {
        Path lib = Path.of(System.getProperty("start.lib"));
        Path game = lib.resolveSibling("start-" + loader).toAbsolutePath().normalize();
        // World Test's scope file, unreadable: entering the scope reads it, and the mod says it starts empty.
        Path scope = game.resolve("config/favoriteitems/worlds/Test.json");
        Files.createDirectories(scope.getParent());
        Files.writeString(scope, "[not an object");
        Path log = game.resolve("start.log");
        String jar = System.getProperty("start.stubJar");
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-javaagent:" + System.getProperty("start.agent"), "-Dmixin.log=error", "-cp",
                String.join(java.io.File.pathSeparator, System.getProperty("start.classes"), jar.replace("NAME", "minecraft"),
                        jar.replace("NAME", loader), lib.resolve("*").toString()),
                "net.minecraft.client.main.Main", "--gameDir", game.toString())
                .redirectErrorStream(true).redirectOutput(log.toFile()).start();
        process.getOutputStream().write(String.join("\n", List.of("join world Test", "bind key.favoriteitems.open_settings o",
                "chat /favoriteitems config", "tick", "exit")).getBytes());
        process.getOutputStream().close();
        assertTrue(process.waitFor(60, TimeUnit.SECONDS), "the start did not end");
        String out = Files.readString(log);

        assertEquals(0, process.exitValue(), out);
        assertTrue(out.contains("[loader] " + name + ": loaded favoriteitems 1.0.0"), out);
        assertTrue(out.contains("Initialized FavoriteItems!"), out);
        assertTrue(out.contains("Failed to load favorite slots from " + scope), out);
        assertTrue(out.contains("  bound: key.favoriteitems.open_settings = o"), out);
        // The command only asks; the screen opens on the next tick.
        assertTrue(out.contains("> chat /favoriteitems config\n> tick\n  screen: FavoriteItemsConfigScreen"), out);
        assertTrue(out.contains("  left the world") && out.endsWith("[game] stopped\n"), out);
    }
}
