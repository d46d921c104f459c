// Stand-in for Minecraft's ResourcePackOrganizer: the available and selected packs, sorted by id as the game's pack manager does.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

public class class_5369 {
	private final List<class_3288> enabled = new ArrayList<>();
	private final List<class_3288> disabled = new ArrayList<>();
	private final Runnable updateCallback;

	/**
	 * Every pack starts as available here, while the game's organizer takes a pack manager and
	 * starts its selected list from the packs enabled there.
	 */
	public class_5369(Collection<class_3288> profiles, Runnable updateCallback) {
		this.disabled.addAll(profiles);
		this.disabled.sort(Comparator.comparing(profile -> profile.info().id()));
		this.updateCallback = updateCallback;
	}

	public Stream<class_5371> disabledPacks() {
		return this.disabled.stream().map(Pack::new);
	}

	public Stream<class_5371> enabledPacks() {
		return this.enabled.stream().map(Pack::new);
	}

	public interface class_5371 {
		class_2960 method_30286();

		class_3281 method_29648();

		String method_48276();

		class_2561 method_29650();

		class_2561 method_29651();

		class_5352 method_29652();

		boolean method_29654();

		boolean method_29655();

		void method_29656();

		void method_29657();

		void method_29658();

		void method_29659();

		boolean method_29660();

		boolean method_29661();

		boolean method_29662();

		boolean method_29663();

		boolean method_29664();
	}

	/** A pack of the game's: enabling moves it to the selected list and refreshes the screen. */
	private final class Pack implements class_5371 {
		private final class_3288 profile;

		private Pack(class_3288 profile) {
			this.profile = profile;
		}

		@Override
		public class_2960 method_30286() {
			return null;
		}

		@Override
		public class_3281 method_29648() {
			return class_3281.field_14224;
		}

		@Override
		public String method_48276() {
			return this.profile.info().id();
		}

		@Override
		public class_2561 method_29650() {
			return this.profile.info().title();
		}

		@Override
		public class_2561 method_29651() {
			return class_2561.method_43470("");
		}

		@Override
		public class_5352 method_29652() {
			return this.profile.info().source();
		}

		@Override
		public boolean method_29654() {
			return false;
		}

		@Override
		public boolean method_29655() {
			return false;
		}

		@Override
		public void method_29656() {
			disabled.remove(this.profile);
			// An enabled pack always goes first in the selected list here, whereas the game places
			// it by the pack's position.
			enabled.add(0, this.profile);
			updateCallback.run();
		}

		@Override
		public void method_29657() {
		}

		@Override
		public void method_29658() {
		}

		@Override
		public void method_29659() {
		}

		@Override
		public boolean method_29660() {
			return enabled.contains(this.profile);
		}

		@Override
		public boolean method_29661() {
			return !this.method_29660();
		}

		@Override
		public boolean method_29662() {
			return this.method_29660();
		}

		@Override
		public boolean method_29663() {
			return false;
		}

		@Override
		public boolean method_29664() {
			return false;
		}
	}
}
