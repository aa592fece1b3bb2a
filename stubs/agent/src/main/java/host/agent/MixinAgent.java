// Stand-in for the host part of a mod loader (Fabric's Knot, FML's ModLauncher with Mixin): a Java agent
// that bootstraps the real Mixin, adds the mixin configs the mods' loader descriptors name, and weaves the
// mixins into classes as the class loader defines them.
//
//   java -javaagent:agent.jar[=a.mixins.json,b.mixins.json] -cp <agent, sponge-mixin, asm*, gson, game, mods> Main
//
// Which configs: the agent argument (comma-separated resource names); else the system property
// mixin.configs; else every fabric.mod.json ("mixins"), META-INF/neoforge.mods.toml and META-INF/mods.toml
// ([[mixins]] config = "...") on the class path. Unless -Dmixin.verbose=false, the configs are named in one
// line on stderr and one line "[mixin] applied <config>:<mixin> -> <class>" per mixin applied goes to stdout.
// A class whose mixins fail to apply has the error printed to stderr and is defined with a static
// initialiser that throws it, so its first use fails. Mixin's own log: -Dmixin.log=warn (default)|info|debug.
// Mixin, ASM 9.8 and Gson are not in this jar: the start (or Surefire) puts them on the class path.
package host.agent;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;
import org.spongepowered.asm.mixin.transformer.ClassInfo;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent implements ClassFileTransformer {
    /** Classes never woven: the JDK, Mixin, its libraries and this agent. */
    private static final String[] SKIPPED = {
        "java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "org/objectweb/asm/",
        "com/google/gson/", "com/google/common/", "host/agent/"
    };

    private final IMixinTransformer transformer;
    private final boolean verbose = !"false".equals(System.getProperty("mixin.verbose"));

    private MixinAgent(IMixinTransformer transformer) {
        this.transformer = transformer;
    }

    public static void premain(String args, Instrumentation instrumentation) {
        try {
            start(args, instrumentation);
        } catch (Throwable t) {
            // An exception out of premain aborts the JVM with a native "FATAL ERROR"; end plainly instead.
            System.err.println("[mixin] the mixin agent could not start:");
            t.printStackTrace();
            System.exit(1);
        }
    }

    private static void start(String args, Instrumentation instrumentation) throws Exception {
        if (System.getProperty("mixin.service") == null) {
            System.setProperty("mixin.service", AgentMixinService.class.getName());
        }
        List<String> configs = findConfigs(args);
        MixinBootstrap.init();
        for (String config : configs) {
            if (AgentMixinService.loader().getResource(config) == null) {
                throw new IllegalArgumentException("mixin config " + config + " is not on the class path");
            }
            Mixins.addConfiguration(config);
        }
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        MixinAgent agent = new MixinAgent(AgentMixinService.createTransformer());
        if (agent.verbose) {
            // stderr: in a test JVM forked by Surefire, stdout is its channel until the tests begin.
            System.err.println("[mixin] configs: " + (configs.isEmpty() ? "(none)" : String.join(", ", configs)));
        }
        instrumentation.addTransformer(agent, false);
    }

    @Override
    public byte[] transform(ClassLoader loader, String internalName, Class<?> redefined,
            ProtectionDomain domain, byte[] bytes) {
        if (loader == null || loader == ClassLoader.getPlatformClassLoader() || internalName == null
                || redefined != null) {
            return null;
        }
        for (String prefix : SKIPPED) {
            if (internalName.startsWith(prefix)) {
                return null;
            }
        }
        String name = internalName.replace('/', '.');
        byte[] woven;
        try {
            woven = transformer.transformClassBytes(name, name, bytes);
        } catch (Throwable t) {
            // Mixin has logged an apply error with its stack trace already; the chain of causes says the rest.
            String message = "Mixin failed on " + name + ": " + causes(t);
            System.err.println("[mixin] " + message);
            System.err.flush();
            return failing(bytes, message);
        }
        if (woven == null || woven == bytes) {
            return null;
        }
        if (verbose) {
            for (String mixin : mixinsTargeting(name)) {
                System.out.println("[mixin] applied " + mixin + " -> " + name);
            }
        }
        return woven;
    }

    /**
     * "config:Mixin" for each mixin of the active configs that targets the class, sorted. Mixins.getMixinsForClass
     * cannot tell: Mixin records an applied mixin on the mixin's own ClassInfo, not the target's; the target's
     * ClassInfo holds the mixins prepared for it (those a config plugin refused are not among them).
     */
    private static List<String> mixinsTargeting(String name) {
        ClassInfo info = ClassInfo.fromCache(name);
        List<String> names = new ArrayList<>();
        if (info != null) {
            try {
                Field field = ClassInfo.class.getDeclaredField("mixins");
                field.setAccessible(true);
                for (Object mixin : (Set<?>) field.get(info)) {
                    IMixinInfo mixinInfo = (IMixinInfo) mixin;
                    names.add(mixinInfo.getConfig().getName() + ":" + mixinInfo.getName());
                }
            } catch (ReflectiveOperationException e) {
                names.add("? (" + e + ")");
            }
        }
        Collections.sort(names);
        return names;
    }

    /** The root cause first (the failed injection), then the errors that carried it. */
    private static String causes(Throwable t) {
        List<String> chain = new ArrayList<>();
        for (Throwable cause = t; cause != null && chain.size() < 10; cause = cause.getCause()) {
            chain.add(0, String.valueOf(cause));
        }
        String root = chain.remove(0);
        return chain.isEmpty() ? root : root + " (reported as: " + String.join(" <- ", chain) + ")";
    }

    /** The class with its static initialiser replaced by one throwing an Error with the message. */
    private static byte[] failing(byte[] bytes, String message) {
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, 0);
        node.methods.removeIf(method -> method.name.equals("<clinit>"));
        MethodNode clinit = new MethodNode(Opcodes.ACC_STATIC, "<clinit>", "()V", null, null);
        clinit.instructions.add(new TypeInsnNode(Opcodes.NEW, "java/lang/Error"));
        clinit.instructions.add(new InsnNode(Opcodes.DUP));
        clinit.instructions.add(new LdcInsnNode(message.length() > 60000 ? message.substring(0, 60000) : message));
        clinit.instructions.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, "java/lang/Error", "<init>",
                "(Ljava/lang/String;)V", false));
        clinit.instructions.add(new InsnNode(Opcodes.ATHROW));
        node.methods.add(clinit);
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        node.accept(writer);
        return writer.toByteArray();
    }

    // Which configs

    static List<String> findConfigs(String args) throws IOException {
        String names = args != null && !args.isBlank() ? args : System.getProperty("mixin.configs");
        Set<String> configs = new LinkedHashSet<>();
        if (names != null) {
            for (String name : names.split(",")) {
                if (!name.isBlank()) {
                    configs.add(name.trim());
                }
            }
            return new ArrayList<>(configs);
        }
        ClassLoader loader = AgentMixinService.loader();
        for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
            JsonElement mixins = JsonParser.parseString(read(url)).getAsJsonObject().get("mixins");
            if (mixins == null) {
                continue;
            }
            for (JsonElement entry : mixins.getAsJsonArray()) {
                if (entry.isJsonPrimitive()) {
                    configs.add(entry.getAsString());
                } else {
                    JsonObject object = entry.getAsJsonObject();
                    String environment = object.has("environment") ? object.get("environment").getAsString() : "*";
                    if (!environment.equals("server")) {
                        configs.add(object.get("config").getAsString());
                    }
                }
            }
        }
        for (String descriptor : List.of("META-INF/neoforge.mods.toml", "META-INF/mods.toml")) {
            for (URL url : Collections.list(loader.getResources(descriptor))) {
                boolean inMixins = false;
                for (String line : read(url).split("\\R")) {
                    line = line.strip();
                    if (line.startsWith("[")) {
                        inMixins = line.replace(" ", "").equals("[[mixins]]");
                    } else if (inMixins && line.contains("=")
                            && line.substring(0, line.indexOf('=')).strip().equals("config")) {
                        String value = line.substring(line.indexOf('=') + 1).strip();
                        int end = value.isEmpty() ? -1 : value.indexOf(value.charAt(0), 1);
                        if (end > 0 && (value.charAt(0) == '"' || value.charAt(0) == '\'')) {
                            configs.add(value.substring(1, end));
                        }
                    }
                }
            }
        }
        return new ArrayList<>(configs);
    }

    private static String read(URL url) throws IOException {
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
