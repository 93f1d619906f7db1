package net.welnoro.findcouples;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

// El parser de nombres del dispositivo (libandroidfw) salta la '@' inicial de
// "@drawable/..."; el de Robolectric no. Esta sombra la quita y llama al metodo real.
@Implements(Resources.class)
public class ShadowResourcesAt extends ShadowResources {
	@RealObject
	Resources resources;

	/**
	 * Names without a leading '@' pass through unchanged.
	 */
	@Implementation
	protected int getIdentifier(String name, String defType, String defPackage) {
		// @Direct calls the real Resources method, bypassing this shadow and its recursion.
		return reflector(ResourcesReflector.class, resources).getIdentifier(
				name.startsWith("@") ? name.substring(1) : name, defType, defPackage);
	}

	@ForType(Resources.class)
	interface ResourcesReflector {
		@Direct
		int getIdentifier(String name, String defType, String defPackage);
	}
}
