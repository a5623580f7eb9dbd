package com.garvitor.common.json;

import com.garvitor.common.javafx.FxBooleanProperty;
import com.garvitor.common.javafx.FxDoubleProperty;
import com.garvitor.common.javafx.FxIntegerProperty;
import com.garvitor.common.javafx.FxLocalDateProperty;
import com.garvitor.common.javafx.FxLocalDateTimeProperty;
import com.garvitor.common.javafx.FxStringProperty;
import com.garvitor.common.networking.DTODoubleList;
import com.garvitor.common.networking.DTOIntegerList;
import com.garvitor.common.networking.DTOStringList;
import com.garvitor.common.networking.DTOTableData;
import com.garvitor.common.networking.Result;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javafx.beans.property.ObjectProperty;

import org.apache.commons.lang3.ClassUtils;

/**
 * JSON conversion of everything the client and the server send each other (Request, Response and
 * what they carry), over one shared Gson.
 * <ul>
 * <li>nulls are written, so the heartbeat reads {"id":0,"command":null} and the server knows it
 * by its {"id":0, prefix;</li>
 * <li>a Class is written as its name;</li>
 * <li>a Throwable is written as its message, and the Result of a failed call gives that message
 * back as its return value;</li>
 * <li>a Result gives its return value back as its return class;</li>
 * <li>LocalDate and LocalDateTime are ISO text (2024-01-31, 2024-01-31T13:45:30);</li>
 * <li>the Fx*Property fields of table rows are written as their plain values;</li>
 * <li>the DTO lists are written as plain JSON arrays.</li>
 * </ul>
 */
public class JsonSerializer {

    private static class LazyHolder {
        private static final JsonSerializer INSTANCE = new JsonSerializer();
    }

    public static JsonSerializer getInstance() {
        return LazyHolder.INSTANCE;
    }

    /** The value class held by each Fx property class. */
    private static final Map<Class<?>, Class<?>> FX_PROPERTY_VALUES = Map.of(
            FxStringProperty.class, String.class,
            FxIntegerProperty.class, Integer.class,
            FxDoubleProperty.class, Double.class,
            FxBooleanProperty.class, Boolean.class,
            FxLocalDateProperty.class, LocalDate.class,
            FxLocalDateTimeProperty.class, LocalDateTime.class);

    private final Gson gson;

    private JsonSerializer() {
        gson = new GsonBuilder()
                .serializeNulls()
                .registerTypeHierarchyAdapter(Class.class, new TypeAdapter<Class<?>>() {
                    @Override
                    public void write(JsonWriter out, Class<?> value) throws IOException {
                        out.value(value.getName());
                    }

                    @Override
                    public Class<?> read(JsonReader in) throws IOException {
                        String name = in.nextString();
                        try {
                            return ClassUtils.getClass(name);
                        } catch (ClassNotFoundException ex) {
                            throw new JsonParseException("Unknown class: " + name, ex);
                        }
                    }
                }.nullSafe())
                .registerTypeHierarchyAdapter(Throwable.class, (com.google.gson.JsonSerializer<Throwable>) (src, type, context) ->
                        src.getMessage() == null ? JsonNull.INSTANCE : new JsonPrimitive(src.getMessage()))
                .registerTypeAdapter(Result.class, (JsonDeserializer<Result>) (json, type, context) -> {
                    JsonObject object = json.getAsJsonObject();
                    Class<?> returnClass = context.deserialize(object.get("returnClass"), Class.class);
                    JsonElement returnJson = object.get("returnObj");
                    // A failed call carries the exception's message
                    Class<?> valueClass = Throwable.class.isAssignableFrom(returnClass) ? String.class : returnClass;
                    Object returnObj = (returnJson == null || returnJson.isJsonNull()) ? null
                            : context.deserialize(returnJson, valueClass);
                    return new Result(returnObj, returnClass);
                })
                .registerTypeAdapter(LocalDate.class, new TypeAdapter<LocalDate>() {
                    @Override
                    public void write(JsonWriter out, LocalDate value) throws IOException {
                        out.value(value.toString());
                    }

                    @Override
                    public LocalDate read(JsonReader in) throws IOException {
                        return LocalDate.parse(in.nextString());
                    }
                }.nullSafe())
                .registerTypeAdapter(LocalDateTime.class, new TypeAdapter<LocalDateTime>() {
                    @Override
                    public void write(JsonWriter out, LocalDateTime value) throws IOException {
                        out.value(value.toString());
                    }

                    @Override
                    public LocalDateTime read(JsonReader in) throws IOException {
                        return LocalDateTime.parse(in.nextString());
                    }
                }.nullSafe())
                .registerTypeAdapterFactory(new FxPropertyAdapterFactory())
                .registerTypeAdapterFactory(dtoListFactory(DTOTableData.class, new TypeToken<List<List<String>>>() {},
                        DTOTableData::getData, DTOTableData::new))
                .registerTypeAdapterFactory(dtoListFactory(DTOStringList.class, new TypeToken<List<String>>() {},
                        DTOStringList::getList, DTOStringList::new))
                .registerTypeAdapterFactory(dtoListFactory(DTOIntegerList.class, new TypeToken<List<Integer>>() {},
                        DTOIntegerList::getData, DTOIntegerList::new))
                .registerTypeAdapterFactory(dtoListFactory(DTODoubleList.class, new TypeToken<List<Double>>() {},
                        DTODoubleList::getData, DTODoubleList::new))
                .create();
    }

    public String toJson(Object object, Class<?> type) {
        return gson.toJson(object, type);
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    /**
     * Writes an Fx property as its value and reads the value back into a new property.
     */
    private static class FxPropertyAdapterFactory implements TypeAdapterFactory {

        @Override
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            Class<? super T> propertyClass = type.getRawType();
            Class<?> valueClass = FX_PROPERTY_VALUES.get(propertyClass);
            if (valueClass == null) {
                return null;
            }
            TypeAdapter<Object> valueAdapter = (TypeAdapter<Object>) gson.getAdapter(valueClass);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T property) throws IOException {
                    valueAdapter.write(out, property == null ? null : ((ObjectProperty<?>) property).getValue());
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    Object value = valueAdapter.read(in);
                    try {
                        ObjectProperty<Object> property = (ObjectProperty<Object>) propertyClass.getDeclaredConstructor().newInstance();
                        property.setValue(value);
                        return (T) property;
                    } catch (ReflectiveOperationException ex) {
                        throw new JsonParseException("Cannot create " + propertyClass.getName(), ex);
                    }
                }
            };
        }
    }

    /**
     * Writes a DTO list as its plain list and reads the list back into a new DTO.
     */
    private static <D, L> TypeAdapterFactory dtoListFactory(Class<D> dtoClass, TypeToken<L> listType,
            Function<D, L> toList, Function<L, D> fromList) {
        return new TypeAdapterFactory() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
                if (type.getRawType() != dtoClass) {
                    return null;
                }
                TypeAdapter<L> listAdapter = gson.getAdapter(listType);
                return (TypeAdapter<T>) new TypeAdapter<D>() {
                    @Override
                    public void write(JsonWriter out, D dto) throws IOException {
                        listAdapter.write(out, dto == null ? null : toList.apply(dto));
                    }

                    @Override
                    public D read(JsonReader in) throws IOException {
                        L list = listAdapter.read(in);
                        return list == null ? null : fromList.apply(list);
                    }
                };
            }
        };
    }
}
