/*
 * Package-private holder whose owner is fixed at construction and whose three mutable strings
 * start null.
 */
package pl.com.galmelix.util2;

class Record {

    final RecordHolder owner;

    String first;

    String second;

    String third;

    Record(RecordHolder owner) {
        this.owner = owner;
    }
}
