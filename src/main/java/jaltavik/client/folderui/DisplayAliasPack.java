/*
 * Wraps an existing class_5369.class_5371 and forwards every call to it except method_29650, which
 * returns the name given at construction. PackScreenMixin uses it to show a nested pack under the
 * last segment of its path. The id, the other text, the flags and the state-changing calls all
 * still come from the wrapped pack, so acting on the alias acts on the real pack.
 */
package jaltavik.client.folderui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3281;
import net.minecraft.class_5352;
import net.minecraft.class_5369;

@Environment(EnvType.CLIENT)
public final class DisplayAliasPack implements class_5369.class_5371 {
	/**
	 * The wrapped pack; every value and action except the display name comes from it.
	 */
	private final class_5369.class_5371 delegate;
	private final class_2561 displayName;

	public DisplayAliasPack(class_5369.class_5371 delegate, class_2561 displayName) {
		this.delegate = delegate;
		this.displayName = displayName;
	}

	@Override
	public class_2960 method_30286() {
		return delegate.method_30286();
	}

	@Override
	public class_3281 method_29648() {
		return delegate.method_29648();
	}

	@Override
	public String method_48276() {
		return delegate.method_48276();
	}

	@Override
	public class_2561 method_29650() {
		// The only member that does not forward; the wrapped pack's own name is never consulted.
		return displayName;
	}

	@Override
	public class_2561 method_29651() {
		return delegate.method_29651();
	}

	@Override
	public class_5352 method_29652() {
		return delegate.method_29652();
	}

	@Override
	public boolean method_29654() {
		return delegate.method_29654();
	}

	@Override
	public boolean method_29655() {
		return delegate.method_29655();
	}

	@Override
	public void method_29656() {
		delegate.method_29656();
	}

	@Override
	public void method_29657() {
		delegate.method_29657();
	}

	@Override
	public void method_29658() {
		delegate.method_29658();
	}

	@Override
	public void method_29659() {
		delegate.method_29659();
	}

	@Override
	public boolean method_29660() {
		return delegate.method_29660();
	}

	@Override
	public boolean method_29661() {
		return delegate.method_29661();
	}

	@Override
	public boolean method_29662() {
		return delegate.method_29662();
	}

	@Override
	public boolean method_29663() {
		return delegate.method_29663();
	}

	@Override
	public boolean method_29664() {
		return delegate.method_29664();
	}
}
