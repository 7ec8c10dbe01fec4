/*
 * Builds the pin I/O lines of the generated IOCON file from the device configuration's sorted
 * register list, not from the per-pin arrays that the parent generator reads.
 */
package com.ralvelor.pinmux.ss.iocon;

import com.ralvelor.pinmux.ss.UserSingleton;
import com.ralvelor.pinmux.ss.device.DeviceConfiguration;
import com.ralvelor.pinmux.ss.switchmatrix.LPCSWM_InUseMcu;

import java.util.List;

public class CleanIoConCodeGenerator extends IoConCodeGenerator {

	public CleanIoConCodeGenerator(LPCSWM_InUseMcu mcu, LPCIOCON lpcIoCon){ 
		super(mcu, lpcIoCon);
	}
	
	@Override
	protected void appendPinIo(StringBuilder content)
	{
		DeviceConfiguration deviceConfig = UserSingleton.getInstance().getDeviceConfig();
		List<IoConRegisterConfiguration> ioconList = deviceConfig.getIoconSortedList();
		for(IoConRegisterConfiguration register:ioconList)
 		{
 			int reg = register.getValue();
 			int resetValue = register.getRegister().getReset();
 			if (reg == resetValue)
 				content.append("    /*");
 			else
 				content.append("   ");
 			int port = register.getPort();
 			int subPort = register.getSubPort();
 			content.append(getPIO(port, subPort, reg));
 			if (reg==resetValue)
 				content.append(" */");
 			content.append(REGULAR_NEWLINE); 			
 		}
	}

}
