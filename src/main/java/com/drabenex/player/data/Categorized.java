/*
 * Lets code filter any item by category, whether the item carries one category id or a list of
 * them.
 */
package com.drabenex.player.data;

import java.util.List;
import java.util.Set;

/**
 * Anything that can be filtered by category.
 */
public interface Categorized {
    String getCategoryId();

    List getCategoryIds();

    boolean allCategoriesIn(Set ids);

    boolean anyCategoryIn(Set ids);
}
