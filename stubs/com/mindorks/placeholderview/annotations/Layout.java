// Stand-in for PlaceHolderView's @Layout (com.mindorks.placeholderview.annotations): names the layout a card class
// inflates; the card's binders pass the same id to their constructors.
package com.mindorks.placeholderview.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Layout {
    int value();
}
