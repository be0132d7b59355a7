package com.facebook;

/** The Facebook SDK's CallbackManager under its shortened name; {@code f_2.a_2.a()} = CallbackManager.Factory.create. */
public class f_2 extends CallbackManager {
    f_2() {
    }

    public static class a_2 {
        protected a_2() {
        }

        public static f_2 a() {
            return new f_2();
        }
    }
}
