// Stand-in for dekaf's out-parameter definition: handed to a seance as it opens.
package org.jetbrains.dekaf.core;

import java.io.Serializable;

public final class ParameterDef implements Serializable {
}
