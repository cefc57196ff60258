// Stand-in for Realm Java's io.realm.RealmQuery: conditions (joined with AND) and a sort, run over the in-memory store when a find method is called.
package io.realm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmModel> {
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private Comparator<Object> order;

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    private Object value(Object row, String fieldName) {
        try {
            return Realm.field(clazz, fieldName).get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private RealmQuery<E> where(String fieldName, Predicate<Object> condition) {
        Realm.field(clazz, fieldName);
        conditions.add(row -> condition.test(value(row, fieldName)));
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return where(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return where(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> lessThan(String fieldName, long value) {
        return where(fieldName, v -> ((Number) v).longValue() < value);
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        return where(fieldName, v -> ((Number) v).longValue() > value);
    }

    /**
     * Nulls sort first, as Realm orders them lowest.
     */
    @SuppressWarnings("unchecked")
    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        Realm.field(clazz, fieldName);
        Comparator<Object> byField = Comparator.comparing(row -> (Comparable<Object>) value(row, fieldName),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        order = sortOrder == Sort.DESCENDING ? byField.reversed() : byField;
        return this;
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        List<E> rows = new ArrayList<>();
        for (RealmModel row : Realm.table(clazz).values()) {
            if (conditions.stream().allMatch(c -> c.test(row))) {
                // Rows are the stored objects themselves, so edits to them reach the store with no
                // transaction check, unlike the managed objects that Realm returns.
                rows.add((E) row);
            }
        }
        if (order != null) {
            rows.sort(order);
        }
        return new RealmResults<>(rows);
    }

    public E findFirst() {
        RealmResults<E> rows = findAll();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public long count() {
        return findAll().size();
    }
}
