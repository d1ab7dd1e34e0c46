/*
 * Subclass of s1.f_2 that re-declares its builder-style methods so each returns an
 * AppRequestOptions, letting callers chain calls without losing the subclass type. Most methods
 * forward to the superclass and cast the result. f and B instead go through u and y, and k sets
 * the inherited field o itself. Each cast assumes the superclass hands back an AppRequestOptions
 * (normally this same object); any other object would raise ClassCastException.
 */
package app.listeners;

import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;

public final class AppRequestOptions extends s1.f_2
{

	/**
	 * Same as the a override below, but takes the subclass-facing s1.f_2 type, so callers holding
	 * that type can merge options and keep the AppRequestOptions result.
	 */
	public AppRequestOptions applyOptions(s1.f_2 options)
	{
		return (AppRequestOptions) super.a(options);
	}

	@Override
	public s1.a_2 a(s1.a_2 options)
	{
		return (AppRequestOptions) super.a(options);
	}

	@Override
	public s1.a_2 f(k1.l_2 format)
	{
		// Stores format as the value of option k1.l_2.g through u, which is overridden further
		// down, so the result passes through that cast as well.
		return (AppRequestOptions) u(k1.l_2.g, format);
	}

	@Override
	public s1.a_2 l()
	{
		return (AppRequestOptions) super.l();
	}

	@Override
	public s1.a_2 b()
	{
		return (AppRequestOptions) super.b();
	}

	@Override
	public s1.a_2 r()
	{
		return (AppRequestOptions) super.r();
	}

	@Override
	public s1.a_2 n()
	{
		return (AppRequestOptions) super.n();
	}

	@Override
	public s1.a_2 B(k1.h_2 transformation)
	{
		// Forwards to y with the flag set to true rather than calling super.B.
		return (AppRequestOptions) y(transformation, true);
	}

	@Override
	public s1.a_2 C()
	{
		return (AppRequestOptions) super.C();
	}

	@Override
	public s1.a_2 p(int width, int height)
	{
		return (AppRequestOptions) super.p(width, height);
	}

	@Override
	public s1.a_2 h(GradientDrawable drawable)
	{
		return (AppRequestOptions) super.h(drawable);
	}

	@Override
	public s1.a_2 q(AnimationDrawable drawable)
	{
		return (AppRequestOptions) super.q(drawable);
	}

	@Override
	public s1.a_2 w()
	{
		return (AppRequestOptions) super.w();
	}

	@Override
	public s1.a_2 k()
	{
		// Sets the inherited flag o and returns this directly, without calling super.k.
		o = true;
		return this;
	}

	@Override
	public s1.a_2 d(Class clazz)
	{
		return (AppRequestOptions) super.d(clazz);
	}

	@Override
	public s1.a_2 g()
	{
		return (AppRequestOptions) super.g();
	}

	@Override
	public s1.a_2 c_4()
	{
		return (AppRequestOptions) super.c_4();
	}

	@Override
	public s1.a_2 u(b1.g_2 option, Object value)
	{
		return (AppRequestOptions) super.u(option, value);
	}

	@Override
	public s1.a_2 v(b1.e option)
	{
		return (AppRequestOptions) super.v(option);
	}

	@Override
	public s1.a_2 m()
	{
		return (AppRequestOptions) super.m();
	}

	@Override
	public s1.a_2 x(Resources.Theme theme)
	{
		return (AppRequestOptions) super.x(theme);
	}

	@Override
	public Object clone()
	{
		// Copies through c_4 rather than Object.clone, so clone and c_4 give the same kind of
		// copy.
		return (AppRequestOptions) super.c_4();
	}

	@Override
	public s1.a_2 e(d1.j_2 strategy)
	{
		return (AppRequestOptions) super.e(strategy);
	}
}
