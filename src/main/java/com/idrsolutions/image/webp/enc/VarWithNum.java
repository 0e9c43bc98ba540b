/*
 * Mutable holder pairing a long var with an int num00, both starting at zero.
 */
package com.idrsolutions.image.webp.enc;

class VarWithNum{
    long var;
    int num00;

    VarWithNum(){ }
}
