// Stand-in for Fabric Loader's part in running a mod: a java agent that starts the real Mixin with this small service,
// adds the mixin configs that fabric.mod.json names and passes Minecraft's classes through Mixin's transformer.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IPropertyKey;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinService;
import org.spongepowered.asm.service.MixinServiceAbstract;

/** Mixin's service, class and bytecode provider and global properties, and the agent's class transformer. */
public class MixinAgent extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider, IGlobalPropertyService, ClassFileTransformer {
	private static final Map<IPropertyKey, Object> PROPERTIES = new HashMap<>();

	private IMixinTransformer transformer;
	private Method defineClass;

	public static JsonObject readModJson() {
		InputStream in = ClassLoader.getSystemResourceAsStream("fabric.mod.json");
		return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
	}

	public static void premain(String arguments, Instrumentation instrumentation) throws ReflectiveOperationException {
		MixinBootstrap.init();
		MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
		for (JsonElement config : readModJson().getAsJsonArray("mixins")) {
			Mixins.addConfiguration(config.getAsString());
		}
		Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
		gotoPhase.setAccessible(true);
		gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
		gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

		MixinAgent service = (MixinAgent) MixinService.getService();
		service.transformer = service.getInternal(IMixinTransformerFactory.class).createTransformer();
		instrumentation.redefineModule(ClassLoader.class.getModule(), Set.of(), Map.of(), Map.of("java.lang", Set.of(MixinAgent.class.getModule())), Set.of(), Map.of());
		service.defineClass = ClassLoader.class.getDeclaredMethod("defineClass", String.class, byte[].class, int.class, int.class, ProtectionDomain.class);
		service.defineClass.setAccessible(true);
		instrumentation.addTransformer(service);
	}

	@Override
	public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
		if (className == null || !className.startsWith("net/minecraft/")) {
			return null;
		}
		try {
			String name = className.replace('/', '.');
			byte[] transformed = this.transformer.transformClassBytes(name, name, bytes);
			this.defineSyntheticClasses(loader, className, domain, transformed);
			return transformed;
		} catch (Throwable e) {
			// The JVM swallows what a transformer throws: print it, so that a mixin that fails to apply is seen.
			e.printStackTrace();
			return null;
		}
	}

	/** Defines the classes that Mixin made for this one (copies of a mixin's anonymous classes), which no class path holds. */
	private void defineSyntheticClasses(ClassLoader loader, String className, ProtectionDomain domain, byte[] classBytes) throws ReflectiveOperationException {
		ClassReader reader = new ClassReader(classBytes);
		char[] buffer = new char[reader.getMaxStringLength()];
		for (int item = 1; item < reader.getItemCount(); item++) {
			int offset = reader.getItem(item);
			if (offset == 0 || reader.readByte(offset - 1) != 7) {
				continue;
			}
			String referenced = reader.readUTF8(offset, buffer);
			// Synthetic classes are defined eagerly here, found only as class references of a
			// transformed net/minecraft/ class, whereas Fabric's class loader asks Mixin for a
			// missing class when it is first requested.
			if (referenced.startsWith("net/minecraft/") && !referenced.equals(className) && loader.getResource(referenced + ".class") == null) {
				String name = referenced.replace('/', '.');
				byte[] generated = this.transformer.transformClassBytes(name, name, null);
				if (generated != null) {
					this.defineClass.invoke(loader, name, generated, 0, generated.length, domain);
				}
			}
		}
	}

	@Override
	public String getName() {
		return "Pack Folder stand-in for Fabric Loader";
	}

	@Override
	public boolean isValid() {
		return true;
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
		return List.of();
	}

	@Override
	public IContainerHandle getPrimaryContainer() {
		return new ContainerHandleVirtual(this.getName());
	}

	@Override
	public InputStream getResourceAsStream(String name) {
		// Resources here, and classes in findClass, come from the system class loader, where
		// Fabric's service uses the game's class loader.
		return ClassLoader.getSystemResourceAsStream(name);
	}

	@Override
	public URL[] getClassPath() {
		return new URL[0];
	}

	@Override
	public Class<?> findClass(String name) throws ClassNotFoundException {
		return this.findClass(name, true);
	}

	@Override
	public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
		return Class.forName(name, initialize, ClassLoader.getSystemClassLoader());
	}

	@Override
	public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
		return this.findClass(name, initialize);
	}

	@Override
	public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
		return this.getClassNode(name, true, 0);
	}

	@Override
	public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
		return this.getClassNode(name, runTransformers, 0);
	}

	@Override
	public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException, IOException {
		// runTransformers is ignored: the node is read from the class file as it lies on the class
		// path, where Fabric's service can return transformed bytes.
		try (InputStream in = ClassLoader.getSystemResourceAsStream(name.replace('.', '/') + ".class")) {
			if (in == null) {
				throw new ClassNotFoundException(name);
			}
			ClassNode node = new ClassNode();
			new ClassReader(in).accept(node, readerFlags);
			return node;
		}
	}

	private record Key(String name) implements IPropertyKey {
	}

	@Override
	public IPropertyKey resolveKey(String name) {
		return new Key(name);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getProperty(IPropertyKey key) {
		return (T) PROPERTIES.get(key);
	}

	@Override
	public void setProperty(IPropertyKey key, Object value) {
		PROPERTIES.put(key, value);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getProperty(IPropertyKey key, T defaultValue) {
		return (T) PROPERTIES.getOrDefault(key, defaultValue);
	}

	@Override
	public String getPropertyString(IPropertyKey key, String defaultValue) {
		Object value = PROPERTIES.get(key);
		return value != null ? value.toString() : defaultValue;
	}
}
