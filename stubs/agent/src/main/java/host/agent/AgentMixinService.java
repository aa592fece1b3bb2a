// Stand-in for the loader's Mixin service (Fabric's MixinServiceKnot): Mixin's view of the class path
// when classes are woven by the Java agent MixinAgent as the system class loader defines them.
package host.agent;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.List;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterConsole;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;

public final class AgentMixinService extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {
    private static IMixinTransformerFactory transformerFactory;

    /** The transformer of the factory Mixin offered during its bootstrap; call once, after MixinBootstrap.init(). */
    static IMixinTransformer createTransformer() {
        if (transformerFactory == null) {
            throw new IllegalStateException("Mixin offered no transformer factory");
        }
        return transformerFactory.createTransformer();
    }

    /** The loader the game's classes, the mods and their mixin configs are read from. */
    static ClassLoader loader() {
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        return context != null ? context : ClassLoader.getSystemClassLoader();
    }

    @Override
    public String getName() {
        return "HostAgent";
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void offer(IMixinInternal internal) {
        if (internal instanceof IMixinTransformerFactory factory) {
            transformerFactory = factory;
        }
        super.offer(internal);
    }

    @Override
    protected ILogger createLogger(String name) {
        // Mixin's own log: WARN and worse to stderr, INFO to stdout, DEBUG to stderr; the least level
        // shown is the system property mixin.log (default WARN; e.g. -Dmixin.log=debug).
        Level least = Level.valueOf(System.getProperty("mixin.log", "warn").toUpperCase(java.util.Locale.ROOT));
        LoggerAdapterConsole logger = new LoggerAdapterConsole(name) {
            @Override
            public void log(Level level, String message, Object... params) {
                if (level.ordinal() <= least.ordinal()) {
                    super.log(level, message, params);
                }
            }

            @Override
            public void log(Level level, String message, Throwable t) {
                if (level.ordinal() <= least.ordinal()) {
                    super.log(level, message, t);
                }
            }

            @Override
            public void catching(Level level, Throwable t) {
                // Mixin "catches" the ClassNotFoundException of every absent target class, then warns
                // about the target in a line of its own: the stack trace only at DEBUG.
                if (Level.DEBUG.ordinal() <= least.ordinal()) {
                    super.catching(level, t);
                }
            }
        };
        return logger.setDebugStream(System.err);
    }

    @Override
    public IClassProvider getClassProvider() {
        return this;
    }

    @Override
    public IClassBytecodeProvider getBytecodeProvider() {
        return this;
    }

    @Override
    public ITransformerProvider getTransformerProvider() {
        return null;
    }

    @Override
    public IClassTracker getClassTracker() {
        return null;
    }

    @Override
    public IMixinAuditTrail getAuditTrail() {
        return null;
    }

    @Override
    public Collection<String> getPlatformAgents() {
        return List.of("org.spongepowered.asm.launch.platform.MixinPlatformAgentDefault");
    }

    @Override
    public IContainerHandle getPrimaryContainer() {
        return new ContainerHandleVirtual(getName());
    }

    @Override
    public InputStream getResourceAsStream(String name) {
        return loader().getResourceAsStream(name);
    }

    // IClassProvider

    @Override
    @Deprecated
    public URL[] getClassPath() {
        return new URL[0];
    }

    @Override
    public Class<?> findClass(String name) throws ClassNotFoundException {
        return Class.forName(name, true, loader());
    }

    @Override
    public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, loader());
    }

    @Override
    public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, AgentMixinService.class.getClassLoader());
    }

    // IClassBytecodeProvider

    @Override
    public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
        return getClassNode(name, true, 0);
    }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
        return getClassNode(name, runTransformers, 0);
    }

    /**
     * The runTransformers flag is ignored in this stub: the bytes are always read untransformed
     * from the class loader's resource, unlike Fabric's Knot service, which passes the flag on to
     * its own class-byte lookup.
     */
    @Override
    public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags)
            throws ClassNotFoundException, IOException {
        String resource = name.replace('.', '/') + ".class";
        byte[] bytes;
        try (InputStream in = loader().getResourceAsStream(resource)) {
            if (in == null) {
                throw new ClassNotFoundException(name);
            }
            bytes = in.readAllBytes();
        }
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, readerFlags);
        return node;
    }
}
