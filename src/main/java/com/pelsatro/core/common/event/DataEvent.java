package com.pelsatro.core.common.event;

/**
 * Carries data between modules; subscribers tell the payload by its type name.
 */
public class DataEvent<T> {
    private T data;
    private String typeName;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
