package proguard.optimize.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public final class _GsonUtil {

    // Looks up the adapter for the value's runtime type, falling back to the declared class's adapter
    // when the runtime type only yields a generic one.
    public static TypeAdapter getTypeAdapter(Gson gson, Class<?> rawClass, Object value) {
        // Example: declared Object, value an Img, so Img's dedicated adapter is returned. If the
        // runtime class yields only a reflective or _OptimizedTypeAdapter one and the declared class yields
        // another kind, the declared one wins. Otherwise the runtime one is kept.
        Type type = getRuntimeTypeIfMoreSpecific(rawClass, value);
        TypeAdapter typeAdapter = gson.getAdapter(TypeToken.get(type));
        if (rawClass != type && !isCustomTypeAdapter(typeAdapter)) {
            TypeAdapter rawClsAdapter = gson.getAdapter(rawClass);
            if (isCustomTypeAdapter(rawClsAdapter)) return rawClsAdapter;
        }
        return typeAdapter;
    }

    public static TypeAdapter getTypeAdapter(Gson gson, TypeToken typeToken, Object value) {
        Type type = typeToken.getType();
        Type valueType = getRuntimeTypeIfMoreSpecific(type, value);
        TypeAdapter typeAdapter = gson.getAdapter(TypeToken.get(valueType));
        if (type != valueType && !isCustomTypeAdapter(typeAdapter)) {
            TypeAdapter rawClsAdapter = gson.getAdapter(typeToken);
            if (isCustomTypeAdapter(rawClsAdapter)) return rawClsAdapter;
        }
        return typeAdapter;
    }

    // Uses the value's runtime class when the declared type is Object, a type variable or a plain class.
    private static Type getRuntimeTypeIfMoreSpecific(Type type, Object value) {
        // A null value keeps the declared type, and a parameterized type is never replaced.
        return (value != null && (type == Object.class || type instanceof TypeVariable || type instanceof Class))
                ? value.getClass()
                : type;
    }

    // True when the adapter is neither an _OptimizedTypeAdapter nor Gson's reflective adapter.
    private static boolean isCustomTypeAdapter(TypeAdapter typeAdapter) {
        return !(typeAdapter instanceof _OptimizedTypeAdapter) && !(typeAdapter instanceof ReflectiveTypeAdapterFactory.Adapter);
    }
}
