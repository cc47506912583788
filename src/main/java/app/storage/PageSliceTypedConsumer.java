/*
 * Same paging as PageSliceConsumer, but each path of the page goes through MediaItemCollector with
 * the stored type. Page 1 covers paths 500 to 999, and the shared Vector takes items from parallel
 * threads in no fixed order.
 */
package app.storage;

import java.util.List;
import java.util.Vector;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class PageSliceTypedConsumer implements Consumer {

    public final List pathList;
    public final int type;
    public final List items;

    public final void accept(Object obj) {
        Integer page = (Integer) obj;

        Stream stream = pathList.parallelStream()
                .skip(FileScanner.PAGE_SIZE.intValue() * page)
                .limit(FileScanner.PAGE_SIZE.intValue());

        ((List) stream.collect(Collectors.toList()))
                .parallelStream()
                .forEach(new MediaItemCollector(type, items));
    }

    public PageSliceTypedConsumer(List list, int fileType, Vector vector) {
        pathList = list;
        type = fileType;
        items = vector;
    }
}
