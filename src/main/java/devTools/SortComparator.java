package devTools;

import java.util.Comparator;

/**
 * Orders by the primary key, and items the primary key finds equal by the secondary key.
 */
public class SortComparator<T> implements Comparator<T> {

    private final Comparator<? super T> primary;
    private final Comparator<? super T> secondary;

    public SortComparator(Comparator<? super T> primary, Comparator<? super T> secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public int compare(T first, T second) {
        int result = primary.compare(first, second);
        return result != 0 ? result : secondary.compare(first, second);
    }
}
