package unnamed;

/**
 * One weather index of a day (e.g. running, UV): its name and category, and its index id.
 */
public class IndexItem {
    String name;
    String index;
    String category;

    IndexItem() {
    }

    public String getName() {
        return name;
    }

    // The index id, the type IndicesRepository.getIndices takes.
    public String getIndex() {
        return index;
    }

    public String getCategory() {
        return category;
    }
}
