/*
 * Declares empty Action and Callback interfaces that carry no methods.
 */
package com.pelmezo.singbattle.grade;

public interface GradeConstract {

    interface Action {

    }



    interface Callback {

    }


}
