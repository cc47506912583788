/*
 * Given a page number, takes that page of up to 500 paths and builds FileItems for them through
 * FileInfoBuilder in parallel. Page 2 skips 1000 paths and takes at most the next 500; items reach
 * the list in no fixed order.
 */
package app.storage;

import java.util.List;
import java.util.Vector;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class PageSliceConsumer implements Consumer {

    public final List pathList;
    public final List items;

    public final void accept(Object obj) {
        Integer page = (Integer) obj;

        Stream stream = pathList.parallelStream()
                .skip(FileScanner.PAGE_SIZE.intValue() * page)
                .limit(FileScanner.PAGE_SIZE.intValue());

        ((List) stream.collect(Collectors.toList()))
                .parallelStream()
                .forEach(new FileInfoBuilder(items));
    }

    public PageSliceConsumer(List list, Vector vector) {
        pathList = list;
        items = vector;
    }
}
