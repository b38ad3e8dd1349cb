/*
 * Pairs a model with a mutable expanded flag that starts false, and wraps whole lists or single
 * items for list views.
 */
package com.norrifen.tvlib.model;

import java.util.ArrayList;
import java.util.List;

public class ModelWrapper<T> {

    /**
     * Only this flag changes after construction; the model is fixed.
     */
    private boolean mExpanded;

    private final T mModel;

    public static <T> List<ModelWrapper<T>> wrap(List<T> originalList) {
        List<ModelWrapper<T>> wrappedList = new ArrayList<>();
        // A null list throws NullPointerException here.
        for (T model : originalList) {
            wrappedList.add(new ModelWrapper<>(model));
        }
        return wrappedList;
    }

    public static <T> void addToWrapped(List<ModelWrapper<T>> originalList, T originalModel) {
        // A null target list is ignored, and the model is dropped.
        if (originalList != null)
            originalList.add(new ModelWrapper<>(originalModel));
    }

    public ModelWrapper(T model) {
        mModel = model;
        setExpanded(false);
    }

    public T getModel() {
        return mModel;
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public void setExpanded(boolean mExpanded) {
        this.mExpanded = mExpanded;
    }
}
