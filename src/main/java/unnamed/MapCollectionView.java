/*
 * Exposes a CollectionHelper as a java.util.Set in one of two modes. Mode 0 is an entry view whose
 * elements are Map.Entry pairs; it answers queries and bulk add but throws
 * UnsupportedOperationException for add, remove, removeAll, retainAll and toArray. Any other mode
 * is a key view over column 0 that supports removal. Both work directly on the source, so changes
 * on either side show up in the other. The helper's kind field decides whether the backing store
 * is an ArrayMap or an ArraySet.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import android.util.ArrayMap;
import android.util.ArraySet;

public final class MapCollectionView implements Set {
   /**
    * 0 selects the entry view; every other value selects the key view.
    */
   public final byte mode;
   public final CollectionHelper source;

   public MapCollectionView(CollectionHelper source, byte mode) {
      this.mode = mode;
      this.source = source;
   }

   @Override
   public final boolean add(Object obj) {
      switch(this.mode) {
      case 0:
         // The cast runs before the throw, so a non-entry argument fails with ClassCastException
         // rather than UnsupportedOperationException.
         Map.Entry e = (Map.Entry)obj;
         throw new UnsupportedOperationException();
      default:
         throw new UnsupportedOperationException();
      }
   }

   @Override
   public final boolean addAll(Collection collection) {
      switch (this.mode) {
         case 0:
            CollectionHelper helper = this.source;
            // The result compares sizes before and after, so putting an existing key with a new
            // value changes the map but returns false.
            int sizeBefore = helper.size();
            for (Map.Entry entry : (Collection<Map.Entry>)collection) {
               Object key = entry.getKey();
               Object value = entry.getValue();
               switch (helper.kind) {
                  case 0:
                     ((ArrayMap)helper.backing).put(key, value);
                     break;
                  // For an ArraySet backing only the key is kept and the entry's value is dropped.
                  default:
                     ((ArraySet)helper.backing).add(key);
               }
            }

            return sizeBefore != helper.size();
         default:
            throw new UnsupportedOperationException();
      }
   }

   @Override
   public final void clear() {
      switch (this.mode) {
         case 0:
            this.source.clear();
            break;
         default:
            this.source.clear();
      }

   }

   @Override
   public final boolean contains(Object obj) {
      switch (this.mode) {
         case 0:
            if (obj instanceof Map.Entry) {
               Map.Entry entry = (Map.Entry)obj;
               // An entry is present only if its key exists and the stored value matches by
               // identity or equals, so a null stored value matches only a null entry value.
               int index = this.source.indexOfKey(entry.getKey());
               if (index >= 0) {
                  Object stored = this.source.valueAt(index, 1);
                  Object value = entry.getValue();
                  if (stored == value || stored != null && stored.equals(value)) {
                     return true;
                  }
               }
            }

            return false;
         default:
            return this.source.indexOfKey(obj) >= 0;
      }
   }

   @Override
   public final boolean containsAll(Collection collection) {
      switch (this.mode) {
         case 0:
            for(Object next : collection) {
               if (!this.contains(next)) {
                  return false;
               }
            }

            return true;
         default:
            // The key view checks membership through the helper's Map view rather than by index
            // lookup.
            Map map = this.source.asMap();

            for(Object next : collection) {
               if (!map.containsKey(next)) {
                  return false;
               }
            }

            return true;
      }
   }

   @Override
   public final boolean equals(Object obj) {
      switch(this.mode) {
         case 0:
         default:
            return CollectionHelper.setEquals(this, obj);
      }
   }

   @Override
   public final int hashCode() {
      switch (this.mode) {
         case 0:
            {
               // Each entry contributes key-hash XOR value-hash, with null as 0, and the results
               // are summed, so order does not matter; keys hashing 3 and 5 with values hashing 1
               // and 1 give (3^1)+(5^1) = 2+4 = 6.
               int hash = 0;

               for (int i = this.source.size() - 1; i >= 0; --i) {
                  Object key = this.source.valueAt(i, 0);
                  Object value = this.source.valueAt(i, 1);
                  hash += (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
               }

               return hash;
            }
         default:
            {
               int hash = 0;

               for (int i = this.source.size() - 1; i >= 0; --i) {
                  Object key = this.source.valueAt(i, 0);
                  // Sum of key hashes, with null as 0, so two sets with the same keys hash the
                  // same regardless of order.
                  hash += key == null ? 0 : key.hashCode();
               }

               return hash;
            }
      }
   }

   @Override
   public final boolean isEmpty() {
      switch (this.mode) {
         case 0:
            return this.source.size() == 0;
         default:
            return this.source.size() == 0;
      }
   }

   @Override
   public final Iterator iterator() {
      switch(this.mode) {
      case 0:
         return new EntryIterator(this.source);
      default:
         // Key iteration walks column 0 of the helper.
         return new ColumnIterator(this.source, 0);
      }
   }

   @Override
   public final boolean remove(Object obj) {
      switch (this.mode) {
         case 0:
            throw new UnsupportedOperationException();
         default:
            // Removal is by index after a key lookup; a missing key returns false and leaves the
            // source unchanged.
            int index = this.source.indexOfKey(obj);
            if (index >= 0) {
               this.source.removeAt(index);
               return true;
            } else {
               return false;
            }
      }
   }

   @Override
   public final boolean removeAll(Collection collection) {
      switch (this.mode) {
         case 0:
            throw new UnsupportedOperationException();
         default:
            Map map = this.source.asMap();
            // Size is compared before and after, so the call returns true if at least one key was
            // removed.
            int sizeBefore = map.size();

            for (Object next : collection) {
               map.remove(next);
            }

            return sizeBefore != map.size();
      }
   }

   @Override
   public final boolean retainAll(Collection collection) {
      switch (this.mode) {
         case 0:
            throw new UnsupportedOperationException();
         default:
            Map map = this.source.asMap();
            int sizeBefore = map.size();
            // Keys are dropped through the iterator's own remove, which is the supported way to
            // remove entries while iterating a key set.
            Iterator keys = map.keySet().iterator();

            while(keys.hasNext()) {
               if (!collection.contains(keys.next())) {
                  keys.remove();
               }
            }

            return sizeBefore != map.size();
      }
   }

   @Override
   public final int size() {
      switch(this.mode) {
      case 0:
         return this.source.size();
      default:
         return this.source.size();
      }
   }

   @Override
   public final Object[] toArray() {
      switch (this.mode) {
         case 0:
            throw new UnsupportedOperationException();
         default:
            // Fresh array of the keys in index order, sized to the current count.
            int count = this.source.size();
            Object[] result = new Object[count];

            for(int i = 0; i < count; ++i) {
               result[i] = this.source.valueAt(i, 0);
            }

            return result;
      }
   }

   @Override
   public final Object[] toArray(Object[] array) {
      switch (this.mode) {
         case 0:
            throw new UnsupportedOperationException();
         default:
            // Delegates to the helper with column 0, so the keys are what fills the caller's
            // array.
            return this.source.toArray(array, 0);
      }
   }
}
