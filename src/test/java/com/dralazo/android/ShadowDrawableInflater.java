package com.dralazo.android;

import android.content.res.Resources;
import android.graphics.drawable.DrawableInflater;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Test host shim: appcompat 23 hands the JVM's class loader to DrawableInflater, which then cannot
 * load the framework's own drawables (a ProgressBar's); this gives it the framework's loader.
 */
@Implements(DrawableInflater.class)
public class ShadowDrawableInflater {
	@RealObject
	private DrawableInflater realObject;

	@Implementation
	protected void __constructor__(Resources res, ClassLoader classLoader) {
		Shadow.invokeConstructor(DrawableInflater.class, realObject,
				ClassParameter.from(Resources.class, res),
				ClassParameter.from(ClassLoader.class, DrawableInflater.class.getClassLoader()));
	}
}
