// Stand-in for xUtils 2 (com.lidroid.xutils), written for this app.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.IntFunction;

/**
 * Annotation binding by reflection: @ContentView, @ViewInject fields, @OnClick and @OnItemClick
 * methods, on the handler's class and its superclasses up to the android./java. ones.
 */
public class ViewUtils {

	public static void inject(Activity activity) {
		for (Class<?> c = activity.getClass(); isOwn(c); c = c.getSuperclass()) {
			ContentView contentView = c.getAnnotation(ContentView.class);
			if (contentView != null) {
				activity.setContentView(contentView.value());
				break;
			}
		}
		bind(activity, activity::findViewById);
	}

	public static void inject(Object handler, View root) {
		bind(handler, root::findViewById);
	}

	private static boolean isOwn(Class<?> c) {
		return c != null && !c.getName().startsWith("android.") && !c.getName().startsWith("java.");
	}

	private static void bind(final Object handler, IntFunction<View> finder) {
		for (Class<?> c = handler.getClass(); isOwn(c); c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				ViewInject inject = f.getAnnotation(ViewInject.class);
				View v = inject == null ? null : finder.apply(inject.value());
				if (v != null && f.getType().isInstance(v)) {
					try {
						f.setAccessible(true);
						f.set(handler, v);
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
				}
			}
			for (final Method m : c.getDeclaredMethods()) {
				OnClick onClick = m.getAnnotation(OnClick.class);
				OnItemClick onItemClick = m.getAnnotation(OnItemClick.class);
				if (onClick == null && onItemClick == null) {
					continue;
				}
				m.setAccessible(true);
				for (int id : onClick != null ? onClick.value() : new int[0]) {
					View v = finder.apply(id);
					if (v != null) {
						v.setOnClickListener(view -> call(m, handler, view));
					}
				}
				for (int id : onItemClick != null ? onItemClick.value() : new int[0]) {
					View v = finder.apply(id);
					if (v instanceof AdapterView) {
						((AdapterView<?>) v).setOnItemClickListener(
								(parent, view, position, rowId) -> call(m, handler, parent, view, position, rowId));
					}
				}
			}
		}
	}

	private static void call(Method m, Object handler, Object... args) {
		try {
			m.invoke(handler, args);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
