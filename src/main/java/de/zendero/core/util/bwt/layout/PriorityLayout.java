/*
 * Keeps components in a linked chain sorted by ascending paint priority, and gives each component
 * the container's full size, so they overlap. add stores the constraint in the priorities table
 * before inserting into the ComponentList, which reads that same table to choose the insertion
 * point. The list keeps a cached array that every add or remove drops. getComponents and getNext
 * both read from that chain.
 */
package de.zendero.core.util.bwt.layout;

import de.zendero.core.util.bwt.BComponent;
import de.zendero.core.util.bwt.BContainer;

import java.util.Enumeration;
import java.util.Hashtable;

public class PriorityLayout implements Layout {

    /* ************************ HASTABLE **************************** */

    private final Hashtable priorities = new Hashtable();
    private ComponentList components;

    /* ************************* LAYOUT ***************************** */

    /**
     * constructor
     */
    public PriorityLayout() {
        components = new ComponentList(priorities);
    }

    /**
     * @see Layout#layoutContainer(BContainer)
     */
    @Override
    public void layoutContainer(BContainer container) {

        // Every component gets the whole container size, so the table's key order does not matter
        // here.
        Enumeration en = priorities.keys();

        while (en.hasMoreElements()) {
            BComponent component = (BComponent) en.nextElement();
            component.setSize(container.getSize());
        }

    }

    @Override
    public void add(BComponent c, Object constraint) {
        // The priority must be stored before components.add runs, because ComponentList.add looks
        // it up in the shared table. Null means MEDIUM. Any other constraint is later cast to
        // PaintPriority, so it must be one.
        if (constraint == null)
            priorities.put(c, PaintPriority.MEDIUM);
        else
            priorities.put(c, constraint);

        components.add(c);
    }

    /**
     * @see Layout#remove(BComponent)
     */
    @Override
    public void remove(BComponent c) {
        components.remove(c);
        priorities.remove(c);
    }

    /**
     * @see Layout#removeAll()
     */
    @Override
    public void removeAll() {
        priorities.clear();
        // A fresh list drops all nodes and the cache at once. It shares the cleared table, so
        // later adds still find their priorities.
        components = new ComponentList(priorities);
    }

    /**
     * @see Layout#getComponents()
     */
    @Override
    public BComponent[] getComponents() {
        // Returns the cached array, which stays the same instance until the next add or remove.
        return components.getComponents();
    }

    /**
     * LEFT and UP step backward and wrap from the head to the last component. RIGHT
     * and DOWN step forward and return null past the end. A non-null focus must be in the list,
     * otherwise getNode returns null.
     */
    @Override
    public BComponent getNext(BComponent focus, int direction) {
        // With [A, B, C]: UP from A finds no prev and gives C, DOWN from C gives null, and a null
        // focus gives A in every direction.
        switch (direction) {
            case Layout.LEFT:
            case Layout.UP:
                if (focus == null)
                    return components.getFirst();
                else {
                    ComponentList.Node prev = components.getNode(focus).prev;

                    return prev == null ? components.getLast()
                            : prev.component;
                }
            case Layout.RIGHT:
            case Layout.DOWN:
                if (focus == null)
                    return components.getFirst();
                else {
                    ComponentList.Node next = components.getNode(focus).next;

                    return next == null ? null : next.component;
                }
            default:
                throw new IllegalArgumentException("unknown direction!");
        }
    }

    /* ********************* NESTED CLASSES ************************** */

    /**
     * a set of possible paint priorities
     */
    public static final class PaintPriority {

        /**
         * Only the numeric order of these values matters. equals, hashCode and compareTo all use
         * the int, so two instances with the same value are equal.
         */
        public static final PaintPriority BACKGROUND = new PaintPriority(0,
                "BACKGROUND");
        public static final PaintPriority LOWEST = new PaintPriority(1, "LOWEST");
        public static final PaintPriority LOW = new PaintPriority(4, "LOW");
        public static final PaintPriority MEDIUM = new PaintPriority(8, "MEDIUM");
        public static final PaintPriority HIGH = new PaintPriority(16, "HIGH");
        public static final PaintPriority HIGHEST = new PaintPriority(32,
                "HIGHEST");

        private int priority;
        private String name;

        private PaintPriority(int priority, String name) {
            this.priority = priority;
            this.name = name;
        }

        @Override
        public boolean equals(Object obj) {
            boolean z = false;
            if (obj != null && getClass() == obj.getClass()) {
                PaintPriority other = (PaintPriority) obj;
                if (priority == other.priority)
                    z = true;
            }

            return z;
        }

        @Override
        public int hashCode() {
            return priority;
        }

        public int compareTo(PaintPriority p) {
            // Returns the difference of the values, e.g. HIGH against LOW gives 16 - 4 = 12. A
            // null argument counts as lower and gives 1.
            return p == null ? 1 : priority - p.priority;
        }

        @Override
        public String toString() {
            return "PaintPriority{" + name + '}';
        }

    }

    /**
     * Doubly linked chain sorted by ascending priority, with equal priorities kept in add order.
     * count tracks the nodes, and cache is a lazily built array that add and remove reset to null.
     */
    private static final class ComponentList {
        private Node begin;
        private BComponent[] cache;
        private int count;
        private Hashtable priorities;

        private ComponentList(Hashtable priorities) {
            this.count = 0;
            this.priorities = priorities;
        }

        public BComponent[] getComponents() {
            if (cache == null) {
                cache = new BComponent[count];

                int i = 0;
                for (Node x = begin; x != null; x = x.next, i++)
                    cache[i] = x.component;
            }
            return cache;
        }

        public void remove(BComponent c) {
            // Matches by identity and unlinks only the first match. An absent component leaves
            // count and the cache unchanged.
            for (Node x = begin; x != null; x = x.next)
                if (x.component == c) {
                    if (x == begin) {
                        // x ist der Kopf
                        begin = x.next;
                        // das neue Kopf muss nich mehr auf sein vorgänger das
                        // bleibt sonst länger im speicher weil Kopf sich darauf
                        // "festhällt"
                        if (begin != null)
                            begin.prev = null;
                    } else {
                        // x ist Irgendwo in der Liste deshalb löschen wir unsere forderungen.
                        if (x.prev != null)
                            x.prev.next = x.next;
                        if (x.next != null)
                            x.next.prev = x.prev;
                    }
                    count--;
                    cache = null;
                    break;
                }
        }

        public Node getNode(BComponent c) {
            for (Node x = begin; x != null; x = x.next)
                if (x.component == c)
                    return x;
            return null;
        }

        public BComponent getFirst() {
            return begin == null ? null : begin.component;
        }

        public BComponent getLast() {
            // Goes through getComponents, so it may build the cache as a side effect. An empty
            // list gives null.
            BComponent[] components = getComponents();
            return components.length == 0 ? null
                    : components[components.length - 1];
        }

        /**
         * fügt eine neue Komponente hinzu
         *
         * @param c
         *          Komponente
         */
        public void add(BComponent c) {
            // Hat mindestens eine Komponente?
            if (begin != null) {
                // PaintPriority holen.
                PaintPriority p = (PaintPriority) priorities.get(c);
                // Durchsuche Liste bis zum ersten Knoten mit höherer Priorität
                Node x;
                // Walks past every node with lower or equal priority, so ties land after existing
                // entries. Example: adding MEDIUM to [LOW, MEDIUM, HIGH] passes LOW (8-4) and
                // MEDIUM (0), then stops at HIGH (8-16 < 0) and inserts before it.
                for (x = begin; p.compareTo((PaintPriority) priorities
                        .get(x.component)) >= 0; x = x.next) {
                    if (x.next == null) {
                        // am Ende anhängen
                        x.next = new Node(c, x, null);
                        count++;
                        cache = null;
                        return;
                    }
                }
                // vor x einfügen
                if (x.prev == null) {
                    // x has no predecessor only when the loop stopped at the head, i.e. c's
                    // priority is lower than the first node's, so c becomes the new head.
                    Node oldBegin = begin;
                    begin = new Node(c, null, x);
                    begin.next = oldBegin;
                    oldBegin.prev = begin;
                } else {
                    Node tmp = new Node(c, x.prev, x);
                    x.prev.next = tmp;
                    x.prev = tmp;
                }
                count++;
                cache = null;
            } else {
                begin = new Node(c, null, null);
                count++;
                cache = null;
            }
        }

        private static final class Node {
            final BComponent component;
            Node prev;
            Node next;

            Node(BComponent c, Node p, Node n) {
                component = c;
                prev = p;
                next = n;
            }

            @Override
            public String toString() {
                return component.toString();
            }
        }
    }
}
