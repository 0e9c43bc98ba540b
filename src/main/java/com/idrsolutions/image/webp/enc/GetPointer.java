/*
 * Cursor into a short array that reads at or relative to its position. Equality uses array
 * identity plus position, while ordering compares array contents.
 */
package com.idrsolutions.image.webp.enc;

class GetPointer implements Comparable<GetPointer> {

    /**
     * Copies made by the copy constructor share this same array.
     */
    protected final short[] arr;

    protected int pos;

    GetPointer(short[] data, int pos) {
        this.arr = data;
        this.pos = pos;
    }

    GetPointer(GetPointer other){
        this.arr = other.arr;
        this.pos = other.pos;
    }

    short get() {
        return arr[pos];
    }

    /**
     * No bounds check beyond Java's own, so a negative r that reaches before index 0 throws.
     */
    short getRel(int r) {
        return arr[pos + r];
    }

    int size() {
        return arr.length;
    }

    int getRemaining(){
        return arr.length - pos;
    }

    int getPos() {
        return pos;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof GetPointer){
            GetPointer other = (GetPointer) obj;
            return other.arr == arr && other.pos == pos;
        }else{
            return false;
        }
    }

    @Override
    public int hashCode() {
        // A constant hash keeps hashCode consistent with equals, but every pointer lands in one
        // hash bucket.
        return 0;
    }

    int pointerDiff(GetPointer other) {
        // Positive when other is further along, so this at 4 and other at 10 gives 6.
        return other.pos - pos;
    }

    @Override
    public int compareTo(GetPointer arg0) {
        // Positions are ignored, so two pointers into the same array compare as 0. Otherwise a
        // longer array sorts first, then elements are compared in order.
        final boolean sameArray = arg0.arr == arr;
        int compResult = sameArray ? 0 : Integer.compare(arg0.arr.length, arr.length);
        if(compResult == 0 && !sameArray) {
            for(int i = 0; i < arr.length && compResult == 0; i++){
                compResult = Short.compare(arr[i], arg0.arr[i]);
            }
        }
        return compResult;
    }

}
