package com.obtarel.dallah.misc;

import java.util.Comparator;

public class VersionComparator implements Comparator<String> {
    @Override
    public int compare(String lhs, String rhs) {

        VersionParser lhsParser = new VersionParser(lhs);
        VersionParser rhsParser = new VersionParser(rhs);

        while (lhsParser.next()) {
            if (!rhsParser.next()) {
                // lhs is greater, as rhs has finished but lhs has not.
                do {
                    int lhsNum = lhsParser.getNumeric();
                    String lhsSuffix = lhsParser.getSuffix();
                    if (lhsNum != 0 || lhsSuffix.length() != 0) {
                        return 1;
                    }
                } while (lhsParser.next());
                // lhs has finished, but only with zero value parts.
                return 0;
            } else {
                // Neither have finished, compare numerics. Otherwise compare suffix
                int lhsNum = lhsParser.getNumeric();
                String lhsSuffix = lhsParser.getSuffix();

                int rhsNum = rhsParser.getNumeric();
                String rhsSuffix = rhsParser.getSuffix();

                if (lhsNum < rhsNum) {
                    return -1;
                } else if (lhsNum > rhsNum) {
                    return 1;
                } else {
                    // Numerics equal, need to compare suffix strings
                    boolean lhsEmpty = lhsSuffix.length() == 0;
                    boolean rhsEmpty = rhsSuffix.length() == 0;

                    if (lhsEmpty && rhsEmpty) {
                        continue;
                    } else if (lhsEmpty) {
                        return 1;
                    } else if (rhsEmpty) {
                        return -1;
                    }

                    int rv = 0;
                    if ((rv = lhsSuffix.compareTo(rhsSuffix)) != 0) {
                        return rv;
                    }

                }
            }
        }

        if (rhsParser.next()) {
            do {
                int num = rhsParser.getNumeric();
                String suffix = rhsParser.getSuffix();
                if (num != 0 || suffix.length() != 0) {
                    // rhs is newer, as lhs has finished but rhs has not.
                    return -1;
                }
            } while (rhsParser.next());
            // both are equal, but only with zero value parts
            return 0;
        }
        // both are equal.
        return 0;
    }


}
