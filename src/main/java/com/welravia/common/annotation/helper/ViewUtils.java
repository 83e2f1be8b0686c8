/*
 * Injects annotated fields by reflection. inject(Activity) may first set the content view from
 * @ContentView, then looks views up under the decor view; inject(Object, View) uses the given view
 * as root. injectObject walks the class chain, skips final fields, and passes each field to
 * injectView, injectRes or injectPreference, one call per annotation it carries. Each of these
 * ends in setField, which logs instead of throwing. A field with several annotations is written in
 * that order, so the last successful write stays.
 */
package com.welravia.common.annotation.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.welravia.common.annotation.ContentView;
import com.welravia.common.annotation.PreferenceInject;
import com.welravia.common.annotation.ResInject;
import com.welravia.common.annotation.ViewInject;
import com.welravia.common.log.L;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * desc:注解注入，@ContentView、@ViewInject、@ResInject、@PreferenceInject
 * <p/>
 * Fields of the handler's class and of its own superclasses are injected; framework classes
 * (android.*, java.*) are not scanned. A view, resource or preference that cannot be found
 * leaves its field as it is.
 */
@SuppressWarnings("deprecation")
public class ViewUtils {
    private static final String TAG = ViewUtils.class.getSimpleName();

    private ViewUtils() {
    }

    /**
     * 注入Activity：先处理@ContentView，再注入成员变量
     */
    public static void inject(Activity activity) {
        if (activity == null) {
            return;
        }
        ContentView contentView = activity.getClass().getAnnotation(ContentView.class);
        // The layout is set only while the activity has no content yet, so an overridden
        // setContentView that calls inject again does not loop.
        if (contentView != null && !hasContent(activity)) {
            // The content view must be set before injectObject runs, because views are looked up
            // under the decor view that holds it.
            activity.setContentView(contentView.value());
        }
        // The activity itself is the context for resources and preferences.
        injectObject(activity, activity.getWindow().getDecorView(), activity);
    }

    /**
     * 注入任意对象（Fragment、Dialog、PopupWindow等），view为查找控件的根
     */
    public static void inject(Object handler, View view) {
        if (handler == null || view == null) {
            return;
        }
        // Resources and preferences come from the root view's context, so the handler need not be
        // a Context.
        injectObject(handler, view, view.getContext());
    }

    private static boolean hasContent(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        // True only when the content frame is a ViewGroup with at least one child, that is, a
        // layout is already set.
        return content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0;
    }

    private static void injectObject(Object handler, View root, Context context) {
        // Subclass fields are handled before superclass fields. The walk stops at the first
        // framework class: for MyActivity extends BaseActivity extends Activity, fields of
        // MyActivity and BaseActivity are scanned and those of Activity are not.
        for (Class<?> clazz = handler.getClass(); clazz != null && !isFrameworkClass(clazz);
             clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                // Final fields are never injected, even when annotated.
                if (Modifier.isFinal(field.getModifiers())) {
                    continue;
                }
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject != null) {
                    injectView(handler, field, viewInject, root);
                }
                ResInject resInject = field.getAnnotation(ResInject.class);
                if (resInject != null) {
                    injectRes(handler, field, resInject, context);
                }
                PreferenceInject preferenceInject = field.getAnnotation(PreferenceInject.class);
                if (preferenceInject != null) {
                    injectPreference(handler, field, preferenceInject.value(), context);
                }
            }
        }
    }

    private static boolean isFrameworkClass(Class<?> clazz) {
        String name = clazz.getName();
        return name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.")
                || name.startsWith("javax.");
    }

    private static void injectView(Object handler, Field field, ViewInject viewInject, View root) {
        ViewInjectInfo info = new ViewInjectInfo();
        info.value = viewInject.value();
        info.parentId = viewInject.parentId();
        View view = findView(root, info);
        if (view == null) {
            L.d(TAG, "view not found: " + field.getName());
            return;
        }
        // The declared field type must accept the found view; for example, a TextView field takes
        // a Button but not an ImageView. Otherwise the field stays unchanged.
        if (!field.getType().isInstance(view)) {
            L.e(TAG, "view type not match: " + field.getName() + " " + view.getClass().getName());
            return;
        }
        setField(handler, field, view);
    }

    /**
     * parentId 0 searches the whole root; otherwise the view is searched only inside that parent.
     */
    private static View findView(View root, ViewInjectInfo info) {
        if (root == null) {
            return null;
        }
        // info.value must hold a boxed int id; any other type throws ClassCastException here,
        // which nothing in this class catches.
        int id = (Integer) info.value;
        if (info.parentId != 0) {
            View parent = root.findViewById(info.parentId);
            // A missing parent gives null, the same as a missing view, so the field stays as it
            // is.
            return parent == null ? null : parent.findViewById(id);
        }
        return root.findViewById(id);
    }

    private static void injectRes(Object handler, Field field, ResInject resInject, Context context) {
        // A root view with no context skips resource injection.
        if (context == null) {
            return;
        }
        // Errors from loadRes, such as Resources.NotFoundException for a bad id, are logged here,
        // so one bad field does not stop the others.
        try {
            Object value = loadRes(context, resInject.type(), resInject.id());
            if (value != null) {
                setField(handler, field, value);
            }
        } catch (Exception e) {
            L.e(TAG, "res inject failure: " + field.getName() + " " + e.getMessage());
        }
    }

    private static Object loadRes(Context context, ResType type, int id) {
        Resources res = context.getResources();
        switch (type) {
            case ANIMATION:
                // Animations are loaded through AnimationUtils, which needs a Context and not only
                // Resources.
                return AnimationUtils.loadAnimation(context, id);
            case BOOLEAN:
                // Primitives come back boxed, and Field.set unboxes them. A Boolean fits a boolean
                // field, but a Float from DIMENSION put into an int field fails and is logged in
                // setField.
                return res.getBoolean(id);
            case COLOR:
                return res.getColor(id);
            case COLOR_STATE_LIST:
                return res.getColorStateList(id);
            case DIMENSION:
                return res.getDimension(id);
            case DIMENSION_PIXEL_OFFSET:
                return res.getDimensionPixelOffset(id);
            case DIMENSION_PIXEL_SIZE:
                return res.getDimensionPixelSize(id);
            case DRAWABLE:
                return res.getDrawable(id);
            case INTEGER:
                return res.getInteger(id);
            case INT_ARRAY:
                return res.getIntArray(id);
            case STRING:
                return res.getString(id);
            case STRING_ARRAY:
                return res.getStringArray(id);
            case TEXT:
                return res.getText(id);
            case TEXT_ARRAY:
                return res.getTextArray(id);
            case XML:
                return res.getXml(id);
            default:
                return null;
        }
    }

    /**
     * A Preference field gets the preference of that key from a PreferenceActivity or
     * PreferenceFragment; any other field gets the stored value of the key from the default shared
     * preferences. A missing key leaves the field as it is.
     */
    private static void injectPreference(Object handler, Field field, String key, Context context) {
        // The choice is made by declared type, so Preference and its subclasses take this branch.
        if (Preference.class.isAssignableFrom(field.getType())) {
            Preference preference = null;
            if (handler instanceof PreferenceActivity) {
                preference = ((PreferenceActivity) handler).findPreference(key);
            } else if (handler instanceof PreferenceFragment) {
                preference = ((PreferenceFragment) handler).findPreference(key);
            }
            // When the handler is neither a PreferenceActivity nor a PreferenceFragment,
            // preference stays null and the field is unchanged.
            if (preference != null && field.getType().isInstance(preference)) {
                setField(handler, field, preference);
            }
            // Returning here keeps a Preference field from falling through to the
            // shared-preferences lookup.
            return;
        }
        if (context == null) {
            return;
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // getAll returns each value with the type it was stored as, so a stored Long put into an
        // int field fails and is logged.
        Object value = sp.getAll().get(key);
        if (value != null) {
            setField(handler, field, value);
        }
    }

    private static void setField(Object handler, Field field, Object value) {
        try {
            // setAccessible lets private fields be written.
            field.setAccessible(true);
            field.set(handler, value);
        } catch (Exception e) {
            // e.g. a stored String for an int field
            L.e(TAG, "inject failure: " + field.getName() + " " + e.getMessage());
        }
    }
}
