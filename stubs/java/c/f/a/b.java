package c.f.a;

/** otaliastudios' AutocompleteCallback under another shortened name (see {@link b_2}). */
public interface b<T> extends b_2<T> {
}
