// Stand-in for the host platform's kd.bos API: a list of DynamicObject, such as a bill's entries.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
}
