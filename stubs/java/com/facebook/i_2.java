package com.facebook;

/** The Facebook SDK's FacebookCallback under its shortened name (see {@link FacebookCallback}). */
public interface i_2<T> extends FacebookCallback<T> {
}
