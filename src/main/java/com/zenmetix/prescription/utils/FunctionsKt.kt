package com.zenmetix.prescription.utils
